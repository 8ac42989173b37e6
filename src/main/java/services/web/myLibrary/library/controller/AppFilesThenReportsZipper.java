/*
 * Serves as the zip combiner for the then-reports file downloads, returning the per-file result
 * array unchanged so the consumer receives one result per download.
 */
package services.web.myLibrary.library.controller;

import io.reactivex.functions.Function;

class AppFilesThenReportsZipper
        implements Function<Object[], Object[]>
{

    final AppFileListThenReportsCallback outer;

    AppFilesThenReportsZipper(AppFileListThenReportsCallback outer)
    {
        this.outer = outer;
    }

    @Override
    public Object[] apply(Object[] results)
    {
        return results;
    }
}
