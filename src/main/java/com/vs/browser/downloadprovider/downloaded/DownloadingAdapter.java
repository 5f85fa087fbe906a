/*
 * Shows unfinished downloads and moves each one out of this list when it completes. convert passes
 * every bound row to bindTask, which renders the task's Progress and registers an anonymous
 * listener that re-renders the holder on progress and error. On finish, the listener removes the
 * task's row and posts a 1025 TaggedValue carrying the task on the app event bus. The
 * finished-downloads fragment subscribes to that event and inserts the task into its own list.
 * Rows render as in the finished list, except that an error keeps the progress bar shown.
 */
package com.vs.browser.downloadprovider.downloaded;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.FileSizeFormatter;
import com.vs.browser.downloadprovider.DownloadResources;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class DownloadingAdapter extends BaseQuickAdapter<DownloadTask, DownloadingAdapter.DownloadingViewHolder> {

    /**
     * Used by bindProgress to format byte sizes and to load the state strings.
     */
    private Context context;
    /**
     * Medium-style date in the default locale, shown for a finished task.
     */
    private DateFormat dateFormat;

    public DownloadingAdapter(Context ctx, int layoutResId) {
        super(layoutResId);
        this.context = ctx;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    /**
     * Removes, from every task OkDownload holds, the listener registered under that task's
     * progress tag, the same key bindTask registers with.
     */
    public void unregisterAll() {
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            task.unRegister(task.progress.tag);
        }
    }

    /**
     * task is final so the listener can look it up in mData at finish time; holder is final
     * because the listener keeps writing to it.
     */
    protected void bindTask(final DownloadingAdapter.DownloadingViewHolder holder, final DownloadTask task) {
        holder.bindProgress(task.progress);
        holder.addOnClickListener(DownloadResources.DownloadIds.icon_download_state);

        // Registered under the task's progress tag, the key unregisterAll later removes.
        task.register(new DownloadListener(task.progress.tag) {

            // Any exception from rendering, removing or posting is caught and dropped, so it never
            // reaches the caller of onFinish.
            public void handleFinish(File target, Progress progress) {
                try {
                    holder.bindProgress(progress);

                    // The task's row is looked up at finish time, because rows above may have
                    // been removed since binding and the holder may show another task by now. A
                    // task no longer listed gives a negative value and is skipped.
                    int pos = mData.indexOf(task);

                    // The event is posted only after a real removal, so each finish is announced
                    // at most once.
                    if(pos >= 0 && pos < mData.size()) {
                        // The base adapter's remove drops the entry from mData and notifies the
                        // list of the removal at that position.
                        remove(pos);

                        // 1025: event code for a finished download
                        AppState.getInstance().post(new TaggedValue(1025, task));
                    }
                }catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Progress progress) {
                holder.bindProgress(progress);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                this.handleFinish(file, progress);
            }

            @Override
            public void onProgress(Progress progress) {
                holder.bindProgress(progress);
            }

            @Override
            public void onRemove(Progress progress) {

            }

            // Start is not rendered; the row next changes on a progress or error callback.
            @Override
            public void onStart(Progress progress) {

            }
        });
    }

    /**
     * Runs on every bind, including when a recycled row is bound again, so each bind registers a
     * listener again.
     */
    @Override
    protected void convert(DownloadingViewHolder holder, DownloadTask task) {
        bindTask(holder, task);
    }

    /**
     * Inner rather than static because bindProgress reads the adapter's context and dateFormat.
     */
    class DownloadingViewHolder extends BaseViewHolder
    {
        public TextView titleView;
        public ProgressBar progressBar;
        public TextView infoView;
        public TextView stateView;
        public ImageView stateIcon;
        public ImageView fileTypeIcon;

        /**
         * Finds all row views once, so each bindProgress call updates them without searching the
         * layout again.
         */
        public DownloadingViewHolder(View view) {
            super(view);
            fileTypeIcon = (ImageView)view.findViewById(DownloadResources.DownloadIds.icon_file_type);
            titleView = (TextView) view.findViewById(DownloadResources.DownloadIds.title);
            progressBar = (ProgressBar) view.findViewById(DownloadResources.DownloadIds.progress);
            infoView = (TextView) view.findViewById(DownloadResources.DownloadIds.info);
            stateView = (TextView) view.findViewById(DownloadResources.DownloadIds.state);
            stateIcon = (ImageView)view.findViewById(DownloadResources.DownloadIds.icon_download_state);
        }

        /**
         * Icon, title and size text are rewritten from any Progress; the state icon, state text
         * and bar change only for the listed statuses.
         */
        public void bindProgress(Progress progress) {
            fileTypeIcon.setImageResource(DownloadFileUtils.getFileIconResId(progress.fileName));

            titleView.setText(progress.fileName);

            String currentSize = FileSizeFormatter.formatFileSize(context, progress.currentSize);
            String totalSize = FileSizeFormatter.formatFileSize(context, progress.totalSize);

            // Shows downloaded over total, e.g. 700 KB/2.0 MB.
            infoView.setText(currentSize + "/" + totalSize);

            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.NONE:
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DownloadResources.DownloadDrawables.download_start);
                    stateView.setText(context.getString(DownloadResources.DownloadStrings.download_paused));
                    progressBar.setVisibility(View.VISIBLE);
                    // Maps the 0..1 fraction onto 0..10000, e.g. 0.25 becomes 2500.
                    progressBar.setProgress((int) (progress.fraction * 10000));
                    break;
                // An error keeps the bar visible at the fraction already reached, next to the
                // start icon.
                case Progress.ERROR:
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DownloadResources.DownloadDrawables.download_start);
                    stateView.setText(context.getString(DownloadResources.DownloadStrings.download_error));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) (progress.fraction * 10000));
                    break;
                case Progress.LOADING:
                    String speed = FileSizeFormatter.formatFileSize(context, progress.speed);
                    // speed is bytes per second, giving text such as 1.2 MB/s.
                    stateView.setText(String.format("%s/s", speed));
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DownloadResources.DownloadDrawables.download_pause);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) (progress.fraction * 10000));
                    break;
                // A queued task changes only its state text.
                case Progress.WAITING:
                    stateView.setText(context.getString(DownloadResources.DownloadStrings.download_queued));
                    break;
                // Reached when the finish callback renders the last state just before the row is
                // removed.
                case Progress.FINISH:
                    progressBar.setVisibility(View.GONE);
                    stateIcon.setVisibility(View.INVISIBLE);
                    stateView.setText(dateFormat.format(new Date(progress.date)));
                    infoView.setText(totalSize);
                    break;
            }
        }
    }
}
