package services.web.myLibrary.library.controller;

import io.reactivex.functions.Function;

/**
 * Zip combiner that returns the per-file download results unchanged as one array.
 */
class Controller$17$2
        implements Function<Object[], Object[]>
{

    final Controller$17 outer;

    Controller$17$2(Controller$17 _details)
    {
        outer = _details;
    }

    @Override
    public Object[] apply(Object aobj[])
    {
        return aobj;
    }
}
