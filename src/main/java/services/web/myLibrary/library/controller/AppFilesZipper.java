/*
 * Serves as the zip combiner for AppFileListCallback's downloads, passing the per-file result
 * array through unchanged to AppFilesConsumer.
 */
package services.web.myLibrary.library.controller;

import io.reactivex.functions.Function;

class AppFilesZipper
        implements Function<Object[], Object[]>
{

    final AppFileListCallback outer;

    AppFilesZipper(AppFileListCallback outer)
    {
        this.outer = outer;
    }

    @Override
    public Object[] apply(Object[] results)
    {
        return results;
    }
}
