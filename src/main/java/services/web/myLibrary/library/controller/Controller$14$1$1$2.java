package services.web.myLibrary.library.controller;

import io.reactivex.functions.Function;

/**
 * Zip combiner that passes the per-file download results through unchanged as one array.
 */
class Controller$14$1$1$2
        implements Function<Object[], Object[]>
{

    final Controller$14$1$1 outer;

    Controller$14$1$1$2(Controller$14$1$1 _details)
    {
        outer = _details;
    }

    @Override
    public Object[] apply(Object aobj[])
    {
        return aobj;
    }
}
