package services.web.myLibrary.library.controller;

import io.reactivex.functions.Function;

/**
 * Zip combiner that returns the per-vendor product results unchanged as one array.
 */
class Controller$14$2
        implements Function<Object[], Object[]>
{

    final Controller$14 outer;

    Controller$14$2(Controller$14 _pcls1)
    {
        outer = _pcls1;
    }

    @Override
    public Object[] apply(Object aobj[])
    {
        return aobj;
    }
}
