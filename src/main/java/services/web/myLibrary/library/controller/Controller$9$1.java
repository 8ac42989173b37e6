package services.web.myLibrary.library.controller;

/**
 * The login-reply step of a later server login; it hands the login state on to the parameters
 * step (Controller$9$1$1).
 */
class Controller$9$1
{

    final Controller$9 outer;

    Controller$9$1(Controller$9 _pcls1)
    {
        outer = _pcls1;
    }
}
