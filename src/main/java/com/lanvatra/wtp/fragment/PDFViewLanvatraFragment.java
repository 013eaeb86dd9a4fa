/*
 * Downloads the PDF named by the Action's arg3 through TaskApiManager, copies the body into a
 * cache file named from the URL's MD5 hash, and renders page one into an ImageView. The copy runs
 * on a new thread, and its result is posted back to the main looper. There showFirstPage or
 * showFailure swaps the content layout, and the loading view stays until then.
 */
package com.lanvatra.wtp.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Shows the PDF at the URL in arg3 (manual, service agreement): downloaded into the cache, its
 * first page drawn at the screen's width.
 */
public class PDFViewLanvatraFragment extends BaseLanvatraFragment {

    private View rootView;
    private ImageView pageView;

    public PDFViewLanvatraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        pageView = (ImageView) rootView.findViewById(R.id.ivPdfPage);
        getContentLayout().addView(getLoadingView());
        loadPdf(((Action) getSerializableArgument()).arg3);
        return getContentLayout();
    }

    private void loadPdf(String url) {
        // The same URL always maps to the same file name, so a later load overwrites the earlier
        // copy instead of adding another file.
        final File file = new File(getContext().getCacheDir(), Md5Util.md5(url) + ".pdf");
        TaskApiManager.getInstance(getContext()).downloadFile(url, new ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(final ResponseBody body) {
                // The body is streamed, so it is read off the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        final boolean saved = save(body, file);
                        // Views may only be changed on the main thread, so the outcome is handed
                        // back through a main-looper Handler.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    showFirstPage(file);
                                } else {
                                    showFailure();
                                }
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onFailure(String code, String message) {
                showFailure();
            }
        });
    }

    private boolean save(ResponseBody body, File file) {
        // try-with-resources closes both the body's stream and the file, even when a read or write
        // throws.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A false result makes the caller show the failure view.
            return false;
        }
    }

    private void showFirstPage(File file) {
        // try-with-resources closes the page before the renderer, as PdfRenderer needs; it keeps
        // only one page open at a time.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page page = renderer.openPage(0)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // The height keeps the page's aspect ratio: a 595 by 842 page on a 1080-pixel-wide
            // screen gives 1080 * 842 / 595 = 1528 pixels, with integer division.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // Pages have no background of their own.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageView.setImageBitmap(bitmap);
            contentLayout.removeAllViews();
            contentLayout.addView(rootView);
        } catch (Exception e) {
            // Not a PDF, or no page in it.
            e.printStackTrace();
            showFailure();
        }
    }

    private void showFailure() {
        contentLayout.removeAllViews();
        contentLayout.addView(getFailureView());
    }
}
