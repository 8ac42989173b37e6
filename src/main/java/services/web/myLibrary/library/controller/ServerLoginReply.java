package services.web.myLibrary.library.controller;

/**
 * The login-reply step of a later server login; it hands the login state on to the parameters
 * step (ServerLoginParamsCallback).
 */
class ServerLoginReply
{

    final ServerLoginState outer;

    ServerLoginReply(ServerLoginState outer)
    {
        this.outer = outer;
    }
}
