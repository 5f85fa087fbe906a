/*
 * Shows downloads in a list and keeps each row in step with its OkDownload task. Each time the
 * base adapter binds a row, convert passes the holder and task to bindTask. bindTask registers a
 * listener under the task's progress tag and renders the task's current Progress at once. The
 * listener then re-renders that same holder on start, progress, error and finish callbacks.
 * unregisterAll removes listeners by that same tag from every task OkDownload holds, listed here
 * or not.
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
import com.vs.a.util.FileSizeFormatter;
import com.vs.browser.downloadprovider.DownloadResources;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class DownloadedAdapter extends BaseQuickAdapter<DownloadTask, DownloadedAdapter.DownloadedViewHolder>
{
    /**
     * Used by bindProgress to format byte sizes and to load the state strings.
     */
    private Context context;
    /**
     * Medium-style date in the default locale, applied to a finished task's date in bindProgress.
     */
    private DateFormat dateFormat;

    public DownloadedAdapter(Context ctx, int layoutResId) {
        super(layoutResId);
        this.context = ctx;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    /**
     * Walks OkDownload's whole task map and removes each task's listener registered under its
     * progress tag, the tag bindTask uses; listeners registered under any other tag stay attached.
     */
    public void unregisterAll(){
        for(DownloadTask task: OkDownload.getInstance().getTaskMap().values()){
            task.unRegister(task.progress.tag);
        }
    }

    protected void bindTask(final DownloadedAdapter.DownloadedViewHolder holder, DownloadTask task) {

        // The listener is keyed by the task's progress tag rather than by the row, which is how
        // unregisterAll finds it later.
        task.register(new DownloadedAdapter.DownloadedListener(task.progress.tag, holder));

        // Renders the current state right away, so the row is correct before any callback arrives.
        holder.bindProgress(task.progress);
        // Taps on the state icon reach the adapter's item child click listener along with the row
        // position.
        holder.addOnClickListener(DownloadResources.DownloadIds.icon_download_state);
    }

    @Override
    protected void convert(DownloadedViewHolder holder, DownloadTask task) {
        bindTask(holder, task);
    }

    /**
     * Static, so it keeps no reference to the adapter, only to the holder it was created for. Each
     * state change is forwarded to that holder, and removal triggers no row update.
     */
    private static class DownloadedListener extends DownloadListener {

        DownloadedViewHolder viewHolder;

        DownloadedListener(Object tag, DownloadedViewHolder viewHolder) {
            super(tag);
            this.viewHolder = viewHolder;
        }

        /**
         * Renders the final Progress, whose FINISH status switches the row to its completed look.
         */
        public void handleFinish(File target, Progress progress) {
            viewHolder.bindProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            viewHolder.bindProgress(progress);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            this.handleFinish(file, progress);
        }

        @Override
        public void onProgress(Progress progress) {
            viewHolder.bindProgress(progress);
        }

        @Override
        public void onRemove(Progress progress) {

        }

        @Override
        public void onStart(Progress progress) {
            viewHolder.bindProgress(progress);
        }
    }

    /**
     * Inner rather than static because bindProgress reads the adapter's context and dateFormat.
     */
    class DownloadedViewHolder extends BaseViewHolder
    {
        public TextView titleView;
        public ProgressBar progressBar;
        public TextView infoView;
        public TextView stateView;
        public ImageView stateIcon;
        public ImageView fileTypeIcon;

        /**
         * Looks up all row views once, so each bindProgress call updates them without searching
         * the layout again.
         */
        public DownloadedViewHolder(View view) {
            super(view);
            fileTypeIcon = (ImageView)view.findViewById(DownloadResources.DownloadIds.icon_file_type);
            titleView = (TextView) view.findViewById(DownloadResources.DownloadIds.title);
            progressBar = (ProgressBar) view.findViewById(DownloadResources.DownloadIds.progress);
            infoView = (TextView) view.findViewById(DownloadResources.DownloadIds.info);
            stateView = (TextView) view.findViewById(DownloadResources.DownloadIds.state);
            stateIcon = (ImageView)view.findViewById(DownloadResources.DownloadIds.icon_download_state);
        }

        /**
         * Icon, title and size text are rewritten from any Progress; the icon, state text and bar
         * change only for the statuses listed in the switch.
         */
        public void bindProgress(Progress progress) {
            fileTypeIcon.setImageResource(DownloadFileUtils.getFileIconResId(progress.fileName));

            titleView.setText(progress.fileName);

            String currentSize = FileSizeFormatter.formatFileSize(context, progress.currentSize);
            String totalSize = FileSizeFormatter.formatFileSize(context, progress.totalSize);

            // Shows downloaded over total, e.g. 1.5 MB/3.0 MB; the FINISH case replaces it with
            // the total alone.
            infoView.setText(currentSize + "/" + totalSize);

            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.NONE:
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DownloadResources.DownloadDrawables.download_start);
                    stateView.setText(context.getString(DownloadResources.DownloadStrings.download_paused));
                    progressBar.setVisibility(View.VISIBLE);
                    // fraction runs from 0 to 1 and is scaled to 0..10000, e.g. 0.4567 gives 4567,
                    // so the bar's maximum has to use the same scale.
                    progressBar.setProgress((int) (progress.fraction * 10000));
                    break;
                // Shows the start icon; the fragment's child click handler starts any task that is
                // not loading, so tapping it retries.
                case Progress.ERROR:
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DownloadResources.DownloadDrawables.download_start);
                    stateView.setText(context.getString(DownloadResources.DownloadStrings.download_error));
                    break;
                case Progress.LOADING:
                    // speed is bytes per second, so the text reads e.g. 512 KB/s.
                    String speed = FileSizeFormatter.formatFileSize(context, progress.speed);
                    stateView.setText(String.format("%s/s", speed));
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DownloadResources.DownloadDrawables.download_pause);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) (progress.fraction * 10000));
                    break;
                case Progress.WAITING:
                    stateView.setText(context.getString(DownloadResources.DownloadStrings.download_queued));
                    break;
                // The bar is hidden. The icon is made INVISIBLE rather than GONE, so its space
                // stays and the row does not shift. The state text becomes the finish date and the
                // info text the total size.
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
