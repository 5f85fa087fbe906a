/*
 * Lets the user draw on a captured screenshot and then save or share the result. onCreate takes
 * the bitmap from ScreenshotHolder and sizes the ScrawlView to it inside a PicScrollView. It then
 * builds the tool bar and a palette of color, size, shape and effect buttons. Palette taps only
 * record pending choices in penColor, penWidth, shapeType and penEffect; they reach the pen when
 * applyPenSettings runs through resumeDrawPen, for example after OK. Saving and sharing both write
 * the image through SaveImageTask off the UI thread, then finish the activity.
 */
package com.calnevia.browser.screenshot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.calnevia.browser.screenshot.pen.BrushPaint;
import com.calnevia.browser.screenshot.pen.Shape;
import com.calnevia.browser.screenshot.pen.ShapeFactory;
import com.braranor.browser.screenshot.res.Drawables;
import com.braranor.browser.screenshot.res.Ids;
import com.braranor.browser.screenshot.res.Layouts;
import com.braranor.browser.screenshot.res.Strings;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.FileProviderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for tools and action buttons, the check listener for the palette box,
 * and the draw-state listener for its ScrawlView, so each callback branches on the view that fired
 * it.
 */
public class ScrawlActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, ScrawlView.OnDrawedListener {
    private ScrawlView scrawlView;
    private PicScrollView scrollView;

    /**
     * True while the hand tool is active; setScrollMode keeps canvas touch and scrolling opposite
     * to each other.
     */
    private boolean scrollMode = false;

    private View btnSave;
    private View btnShare;
    private View btnOk;
    private View btnDiscard;

    private int orientation;

    /**
     * currentPen is the shape the canvas draws with; savedPen is a copy taken on a select or
     * eraser tap and put back by resumeDrawPen. It stays null until such a tap.
     */
    private Shape currentPen = null;
    private Shape savedPen = null;

    private ShapeFactory penFactory = null;

    private List<ImageButton> colorButtons = null;
    private List<ImageButton> sizeButtons = null;
    private List<ImageButton> shapeButtons = null;
    private List<ImageButton> effectButtons = null;

    private LinearLayout paletteLayout;
    private LinearLayout colorLayout;
    private LinearLayout sizeLayout;
    private LinearLayout shapeLayout;
    private LinearLayout effectLayout;

    private int screenWidth;
    private int screenHeight;
    /**
     * Parallel to the button lists: index i of each array becomes the tag of the i-th button in
     * that group.
     */
    private int colors[] = new int[8];
    private int shapes[] = new int[5];
    private int sizes[] = new int[6];

    private ImageButton handButton;
    private ImageButton selectButton;
    private ImageButton undoButton;
    private ImageButton eraserButton;
    private ImageButton textButton;

    private CheckBox paletteCheck;

    /**
     * True for the draw tool, false for the eraser; decides which palette sections open and what
     * OK restores.
     */
    private boolean drawMode = true;

    private MaskFilter embossFilter;
    private MaskFilter blurFilter;

    /**
     * Set by onDrawStateChanged; when true, the back key asks before leaving.
     */
    private boolean hasChanges = false;


    private String savePath;

    /**
     * Lets the first tap in the file-name field select the whole name; unregisterPathReceiver sets
     * it back to true.
     */
    boolean firstTap = true;
    private EditText fileNameEdit;
    private TextView filePathView;
    private Context context;
    DownloadPathReceiver receiver = null;
    /**
     * Pending palette choices, reaching the pen only through applyPenSettings. penWidth is twice
     * the tapped size tag, and penEffect indexes applyEffect's cases.
     */
    private int penColor = 0;
    private int penWidth = 0;
    private int shapeType = 0;
    private int penEffect = 0;

    /**
     * Replaces currentPen with a new shape from penFactory at the pending width and hands it to
     * the canvas. penFactory exists only after initDefaultPen. Callers pass 6 for the eraser, 7
     * for text, or a shape tag.
     */
    private void selectPen(int shapeType) {
        currentPen = penFactory.create(shapeType);
        currentPen.setStrokeWidth(penWidth);
        if (currentPen != null) {
            scrawlView.setDrawing(currentPen);
        }
    }

    /**
     * Each color is stored as the tag of the button at the same index, so ColorClickListener reads
     * the color straight from the tapped view.
     */
    private void initColorButtons() {
        colors[0] = 0xffd81f1f;
        colors[1] = 0xffff9000;
        colors[2] = 0xff5acf21;
        colors[3] = 0xff24a5ff;
        colors[4] = 0xffab34ff;
        colors[5] = 0xffff34b0;
        colors[6] = 0xffffffff;
        colors[7] = 0xff000000;

        colorButtons = new ArrayList<ImageButton>();
        colorButtons.add((ImageButton) findViewById(Ids.pencolor1));
        colorButtons.add((ImageButton) findViewById(Ids.pencolor2));
        colorButtons.add((ImageButton) findViewById(Ids.pencolor3));
        colorButtons.add((ImageButton) findViewById(Ids.pencolor4));
        colorButtons.add((ImageButton) findViewById(Ids.pencolor5));
        colorButtons.add((ImageButton) findViewById(Ids.pencolor6));
        colorButtons.add((ImageButton) findViewById(Ids.pencolor7));
        colorButtons.add((ImageButton) findViewById(Ids.pencolor8));
        // The loop indexes colors by button position, so every added button needs a matching array
        // slot.
        int index = 0;
        int size = colorButtons.size();
        for (; index < size; index++) {
            ImageButton ibtn = colorButtons.get(index);
            ibtn.setTag(Integer.valueOf(colors[index]));
            ibtn.setOnClickListener(new ColorClickListener());
        }
    }

    /**
     * Sets the current pen's mask filter: 0 clears it, 1 embosses, 2 blurs, and any other value
     * leaves it unchanged. Both filters are built once in onCreate and shared by every pen.
     */
    private void applyEffect(int effect) {
        Paint paint = currentPen.getPaint();
        switch (effect) {
            case 0:
                paint.setMaskFilter(null);
                break;
            case 1:
                paint.setMaskFilter(embossFilter);
                break;
            case 2:
                paint.setMaskFilter(blurFilter);
                break;
        }
    }

    /**
     * Keeps canvas touch and scrolling opposite, so a drag either draws or scrolls.
     */
    private void setScrollMode(boolean scroll) {
        scrollMode = scroll;
        scrawlView.setTouchable(!scrollMode);
        scrollView.setScrollable(scrollMode);
    }

    /**
     * SizeClickListener and initDefaultPen double these tags, so pen widths run from 6 to 40.
     */
    private void initSizeButtons() {
        sizes[0] = 3;
        sizes[1] = 6;
        sizes[2] = 9;
        sizes[3] = 12;
        sizes[4] = 15;
        sizes[5] = 20;

        sizeButtons = new ArrayList<ImageButton>();
        sizeButtons.add((ImageButton) findViewById(Ids.size1));
        sizeButtons.add((ImageButton) findViewById(Ids.size2));
        sizeButtons.add((ImageButton) findViewById(Ids.size3));
        sizeButtons.add((ImageButton) findViewById(Ids.size4));
        sizeButtons.add((ImageButton) findViewById(Ids.size5));
        sizeButtons.add((ImageButton) findViewById(Ids.size6));
        int index = 0;
        int size = sizeButtons.size();
        for (; index < size; index++) {
            ImageButton ibtn = sizeButtons.get(index);
            ibtn.setTag(Integer.valueOf(sizes[index]));
            ibtn.setOnClickListener(new SizeClickListener());
        }
    }

    /**
     * Shape codes handed to penFactory.create, in button order; code 8 on the first button matches
     * the default pen.
     */
    private void initShapeButtons() {
        shapes[0] = 8;
        shapes[1] = 1;
        shapes[2] = 2;
        shapes[3] = 4;
        shapes[4] = 3;
        shapeButtons = new ArrayList<ImageButton>();
        shapeButtons.add((ImageButton) findViewById(Ids.shape1));
        shapeButtons.add((ImageButton) findViewById(Ids.shape2));
        shapeButtons.add((ImageButton) findViewById(Ids.shape3));
        shapeButtons.add((ImageButton) findViewById(Ids.shape4));
        shapeButtons.add((ImageButton) findViewById(Ids.shape5));
        int size = shapeButtons.size();
        for (int i = 0; i < size; i++) {
            ImageButton ibtn = shapeButtons.get(i);
            ibtn.setTag(Integer.valueOf(shapes[i]));
            ibtn.setOnClickListener(new ShapeClickListener());
        }
        // Highlights the first shape, matching the default shape code 8.
        shapeButtons.get(0).setBackgroundResource(Drawables.pen_selected_white);
    }

    /**
     * 初始化特效
     */
    private void initEffectButtons() {
        // Effect tags are just the indexes 0, 1 and 2, which applyEffect maps to none, emboss and
        // blur.
        effectButtons = new ArrayList<ImageButton>();
        effectButtons.add((ImageButton) findViewById(Ids.effect1));
        effectButtons.add((ImageButton) findViewById(Ids.effect2));
        effectButtons.add((ImageButton) findViewById(Ids.effect3));
        int size = effectButtons.size();
        for (int i = 0; i < size; i++) {
            ImageButton ibtn = effectButtons.get(i);
            ibtn.setTag(Integer.valueOf(i));
            ibtn.setOnClickListener(new EffectClickListener());
        }
        effectButtons.get(0).setBackgroundResource(Drawables.pen_selected_white);
    }

    /**
     * Works in a fixed order: color and width go to the current pen, then a nonzero shape code
     * makes selectPen install a new pen, and the effect comes last so its filter goes on whichever
     * pen is current by then. A zero color or width counts as not chosen.
     */
    private void applyPenSettings() {
        if (penColor != 0) {
            currentPen.setColor(penColor);
        }
        if (penWidth != 0) {
            currentPen.setStrokeWidth(penWidth);
        }
        if (shapeType != 0) {
            selectPen(shapeType);
        }
        if (penEffect != -1) {
            applyEffect(penEffect);
        }
    }

    /**
     * Must follow initColorButtons and initSizeButtons because it reads their tags. Button 3 gives
     * color 0xff24a5ff and button 2 gives size 9, so BrushPaint and penWidth both get 18. It also
     * creates penFactory, which selectPen needs.
     */
    private void initDefaultPen() {
        colorButtons.get(3).setBackgroundResource(Drawables.pen_selected_white);
        sizeButtons.get(2).setBackgroundResource(Drawables.pen_selected_white);
        BrushPaint.getInstance().configure((Integer) colorButtons.get(3).getTag(),
                (Integer) sizeButtons.get(2).getTag() * 2);
        penFactory = new ShapeFactory();
        currentPen = penFactory.create(8);
        penColor = (Integer) colorButtons.get(3).getTag();
        penWidth = (Integer) sizeButtons.get(2).getTag() * 2;
        penEffect = 0;
        shapeType = 8;
        scrawlView.setDrawing(currentPen);
    }

    /**
     * Only these four tools can be highlighted; undo never is, so it is left out.
     */
    private void clearToolHighlights() {
        handButton.setBackground(null);
        selectButton.setBackground(null);
        eraserButton.setBackground(null);
        textButton.setBackground(null);
    }

    /**
     * Turns drawing on and highlights select. When a pen was saved, it becomes current, the
     * pending choices are applied, and the result goes to the canvas; otherwise the pen is left as
     * it is.
     */
    private void resumeDrawPen() {
        setScrollMode(false);
        clearToolHighlights();
        selectButton.setBackgroundResource(Drawables.scrawl_selected_black);
        if (savedPen != null) {
            currentPen = savedPen;
            applyPenSettings();
            scrawlView.setDrawing(currentPen);
        }
    }

    /**
     * The eraser pen is code 6 at the pending width; in erase mode the palette shows only the size
     * row.
     */
    private void selectEraser() {
        setScrollMode(false);
        clearToolHighlights();
        eraserButton.setBackgroundResource(Drawables.scrawl_selected_black);
        selectPen(6);
    }

    /**
     * Run by OK: draw mode restores the saved pen with the pending choices, and erase mode picks
     * the eraser again at the pending width.
     */
    private void resumeOrEraser() {
        if (drawMode) {
            currentPen.setColor(penColor);
            resumeDrawPen();
        } else {
            selectEraser();
        }
    }

    /**
     * Hides the palette without changing which sections are shown inside it.
     */
    private void hidePalette() {
        if (paletteLayout.getVisibility() == View.VISIBLE) {
            paletteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏或显示操作面板
     */
    private void togglePalette() {
        // Draw mode opens all four sections, while erase mode opens only the size row; tapping
        // again closes the palette in either mode.
        if (drawMode) {
            if (paletteLayout.getVisibility() != View.VISIBLE) {
                paletteLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.VISIBLE);
                shapeLayout.setVisibility(View.VISIBLE);
                effectLayout.setVisibility(View.VISIBLE);
            } else {
                paletteLayout.setVisibility(View.GONE);
            }
        } else {
            if (paletteLayout.getVisibility() != View.VISIBLE) {
                paletteLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.VISIBLE);
                shapeLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                scrollView.postInvalidate();
            } else {
                paletteLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows a new folder when a broadcast with this action carries a non-empty path extra; it is
     * registered only while saveToGallery runs.
     */
    private final class DownloadPathReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_PATH")) {
                String path = intent.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    filePathView.setText(path);
                }
            }
        }
    }

    /**
     * Nulling receiver makes a second call skip unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterPathReceiver() {
        // 重置标志位
        firstTap = true;

        // 注销广播
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Registers the path receiver, fills the inflated save layout with a timestamp name and the
     * save folder, then starts a gallery SaveImageTask for name plus .jpg in ShareHelper.saveDir.
     * It unregisters the receiver before returning, and it returns false in every case; the task
     * finishes the activity.
     */
    private boolean saveToGallery() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_PATH");
        receiver = new DownloadPathReceiver();
        context.registerReceiver(receiver, filter);
        LayoutInflater factory = LayoutInflater.from(this);
        View layout = factory.inflate(Layouts.capture_path_modify, null);
        ScrollView scrollLayout = (ScrollView) layout.findViewById(Ids.capture_confirm_wrapper);
        scrollLayout.requestFocus();
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(Ids.capcure_filename_layout);
        LinearLayout filePathLayout = (LinearLayout) layout.findViewById(Ids.capcure_filepath_layout);
        fileNameEdit = (EditText) layout.findViewById(Ids.capcurealert_filename);
        fileNameEdit.setText(defaultFileName());
        TextView filepathTitle = (TextView) layout.findViewById(Ids.capcure_filepath_title);
        filePathView = (TextView) layout.findViewById(Ids.capcurealert_filepath);
        // Returning false lets the field go on with its normal touch handling after it takes
        // focus.
        fileNameEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fileNameEdit.hasFocus();
                fileNameEdit.requestFocus();
                fileNameEdit.setFocusable(true);
                fileNameEdit.hasFocus();
                return false;
            }
        });
        fileNameEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String retName = fileNameEdit.getText().toString();

                // Only the first tap selects all, so typing replaces the default name; later taps
                // just move the cursor.
                if (firstTap) {
                    fileNameEdit.selectAll();
                    firstTap = false;
                    fileNameEdit.setCursorVisible(true);
                }
            }
        });

        savePath = ShareHelper.saveDir.toString();
        // Only the shown text gets the readable label; savePath keeps the real folder that the
        // task writes to.
        String path = savePath.replace("/storage/sdcard0", context.getString(Strings.capture_mobile));
        filePathView.setText(path);

        final Activity activity = this;
        filePathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens whatever activity is registered for this action string to pick another
                    // folder.
                    Intent intent = new Intent("com.braranor.sumebrowser.intent.FileVolumActivity");
                    activity.startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // The name read here is the default set above, since nothing between can edit the field.
        String fileName = fileNameEdit.getText().toString();
        new SaveImageTask(true, fileName + ".jpg", savePath).execute();
        unregisterPathReceiver();
        return false;

    }

    /**
     * Names the file from the current time with dots between the fields; hh is the 12-hour hour
     * and the pattern has no AM/PM field.
     */
    public String defaultFileName() {
        return DateFormat.format("yyyy.MM.dd.hh.mm.ss", new Date()).toString();
    }

    /**
     * Runs saveBitmap on a background thread and handles the path on the UI thread. A gallery save
     * posts the path on the AppState bus with tag 773; a share opens the chooser. A null path
     * shows a failure toast.
     */
    class SaveImageTask extends AsyncTask<Void, Void, String> {
        String fileName;
        String filePath;
        boolean toGallery = false;

        SaveImageTask(boolean toGallery, String fileName, String filePath) {
            this.toGallery = toGallery;
            this.fileName = fileName;
            this.filePath = filePath;
        }

        protected String doInBackground(Void... arg0) {
            return saveBitmap(fileName, filePath);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (toGallery) {
                    AppState.getInstance().post(new TaggedValue(773, result));
                } else {
                    shareImage(result, ScrawlActivity.this);
                }
            } else {
                Toast.makeText(ScrawlActivity.this, Strings.screenshot_save_failed, Toast.LENGTH_SHORT).show();
            }
            // Finishes in every case, so a failed save also closes the editor after its toast.
            finish();
        }
    }

    /**
     * 保存涂鸦图片
     */
    public String saveBitmap(String fileName, String filePath) {
        // Null when scrawlView.saveBitmap throws. A failure in the media scan is logged and does
        // not change the returned path.
        String resFileName = null;
        try {
            resFileName = scrawlView.saveBitmap(fileName, filePath);
            try {
                // Asks the media scanner to index the new file so gallery apps can see it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(resFileName))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resFileName;
    }

    public void shareImage(String path, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), file);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        share.setType("image/jpeg");
        startActivity(Intent.createChooser(share, activity.getTitle()));
    }

    @Override
    public void onDrawStateChanged(boolean changed) {
        // Called by ScrawlView; the stored flag decides whether the back key asks before leaving.
        hasChanges = changed;
    }

    /**
     * 监听返回键，保存图片
     */
    @Override
    public void onBackPressed() {
        // Save runs saveToGallery, whose task later finishes the activity; the neutral choice
        // leaves without saving, and cancel does nothing, so editing goes on.
        if (hasChanges) {
            new MaterialDialog.Builder(this)
                    .title(Strings.exit)
                    .content(Strings.scrawl_exit)
                    .positiveText(Strings.scrawl_exit_save)
                    .neutralText(Strings.scrawl_exit_nosave)
                    .negativeText(Strings.cancel)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                saveToGallery();
                            } else if (which == DialogAction.NEUTRAL) {
                                finish();
                            }
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Receives TaggedValue events from the AppState bus while registered between onCreate and
     * onDestroy, and ignores them.
     */
    @Subscribe
    public void onAccept(TaggedValue tv) {
    }

    /**
     * setChecked calls this only when the checked state really changes, so setChecked(false) on an
     * unchecked box never gets here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the box disagrees with the palette, so the tools' setChecked(false) calls
        // do not toggle it again.
        if (buttonView == paletteCheck && isChecked != (paletteLayout.getVisibility() == View.VISIBLE)) {
            // Same section rules as togglePalette, but opening also activates the tool: draw mode
            // reinstalls the saved pen with the pending choices, and erase mode picks the eraser.
            if (drawMode) {
                if (paletteLayout.getVisibility() != View.VISIBLE) {
                    paletteLayout.setVisibility(View.VISIBLE);
                    colorLayout.setVisibility(View.VISIBLE);
                    sizeLayout.setVisibility(View.VISIBLE);
                    shapeLayout.setVisibility(View.VISIBLE);
                    effectLayout.setVisibility(View.VISIBLE);
                    resumeDrawPen();
                } else {
                    paletteLayout.setVisibility(View.GONE);
                }
            } else {
                if (paletteLayout.getVisibility() != View.VISIBLE) {
                    paletteLayout.setVisibility(View.VISIBLE);
                    colorLayout.setVisibility(View.GONE);
                    sizeLayout.setVisibility(View.VISIBLE);
                    shapeLayout.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    selectEraser();
                } else {
                    paletteLayout.setVisibility(View.GONE);
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        if (v == handButton) {
            // Hides the palette and switches to scrolling; the canvas takes no touches until
            // another tool is chosen.
            hidePalette();
            setScrollMode(true);
            clearToolHighlights();
            handButton.setBackgroundResource(Drawables.scrawl_selected_black);
            // After a print-screen capture the hand tool is hidden again, even right after it has
            // been tapped.
            paletteCheck.setChecked(false);
            //如果是全屏加载，将手势工具隐藏掉。
            if (!CaptureWindow.showHandTool) {
                handButton.setVisibility(View.INVISIBLE);
            } else {
                handButton.setVisibility(View.VISIBLE);
            }
        } else if (v == selectButton) {
            // Closing an erase-mode palette first makes togglePalette below reopen it with the
            // draw sections. For example, with the size row open in erase mode, a select tap hides
            // it, then reopens all four sections; a second select tap closes it.
            if (!drawMode) {
                if (paletteLayout.getVisibility() == View.VISIBLE) {
                    paletteLayout.setVisibility(View.GONE);
                }
            }
            drawMode = true;
            setScrollMode(false);
            clearToolHighlights();
            selectButton.setBackgroundResource(Drawables.scrawl_selected_black);
            // Keeps a copy of the current pen so OK or the palette box can restore it through
            // resumeDrawPen with the new choices.
            savedPen = penFactory.copy(currentPen);
            togglePalette();
            paletteCheck.setChecked(false);
        } else if (v == undoButton) {
            scrawlView.undo();
            hidePalette();
            paletteCheck.setChecked(false);
        } else if (v == eraserButton) {
            // Mirror of the select case: a draw-mode palette closes first so togglePalette reopens
            // it with only the size row.
            if (drawMode) {
                if (paletteLayout.getVisibility() == View.VISIBLE) {
                    paletteLayout.setVisibility(View.GONE);
                }
            }
            drawMode = false;
            setScrollMode(false);
            clearToolHighlights();
            eraserButton.setBackgroundResource(Drawables.scrawl_selected_black);
            savedPen = penFactory.copy(currentPen);
            togglePalette();
            paletteCheck.setChecked(false);
        } else if (v == textButton) {
            setScrollMode(false);
            clearToolHighlights();
            textButton.setBackgroundResource(Drawables.scrawl_selected_black);
            // The text pen, code 7, is taken at once at the pending width, without opening the
            // palette.
            selectPen(7);
            paletteCheck.setChecked(false);
        } else if (v == btnSave) {
            saveToGallery();
        } else if (v == btnShare) {
            // Shares through a non-gallery task that writes a timestamp-named JPEG to the same
            // folder, then opens the chooser.
            new SaveImageTask(false, defaultFileName() + ".jpg", ShareHelper.saveDir.toString()).execute();
        } else if (v == btnOk) {
            paletteCheck.setChecked(false);
            // Clears the box before the pen is applied, then hides the palette.
            resumeOrEraser();
            hidePalette();
        } else if (v == btnDiscard) {
            // Leaves without asking, even when there are unsaved changes.
            finish();
        }
    }


    /**
     * 切换横竖屏
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppState.getInstance().register(this);
        // A missing or zero TopHeight means full screen with no title; requestWindowFeature must
        // come before setContentView, or the platform throws.
        if (getIntent().getIntExtra("TopHeight", 0) == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Whole picks the layout here and, at the end of onCreate, the starting tool.
        if (!getIntent().getBooleanExtra("Whole", false)) {
            setContentView(Layouts.scrawl_window);
        } else {
            setContentView(Layouts.scrawl_window_whole);
        }
        // Orientation is fixed from the intent, portrait by default.
        orientation = getIntent().getIntExtra("Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Without a captured bitmap the activity finishes at once and no views are wired, which is
        // why onDestroy checks scrawlView for null.
        if (ScreenshotHolder.getInstance().screenshot == null) {
            this.finish();
        } else {
            scrawlView = (ScrawlView) findViewById(Ids.scrawlview);
            scrawlView.setOnDrawedListener(this);
            // Sizes the canvas to the bitmap so the image is drawn at its own size, and the scroll
            // view pans over any part beyond the window.
            scrawlView.getLayoutParams().height = ScreenshotHolder.getInstance().screenshot.getHeight();
            scrawlView.getLayoutParams().width = ScreenshotHolder.getInstance().screenshot.getWidth();
            scrawlView.setBitmap(ScreenshotHolder.getInstance().screenshot);
            scrawlView.setTouchable(!scrollMode);
            scrollView = (PicScrollView) findViewById(Ids.scrollview);
            scrollView.setScrollable(scrollMode);
            btnSave = findViewById(Ids.save);
            btnSave.setOnClickListener(this);
            btnShare = findViewById(Ids.share);
            btnShare.setOnClickListener(this);
            btnOk = findViewById(Ids.button_ok);
            btnOk.setOnClickListener(this);
            btnDiscard = findViewById(Ids.discard);
            btnDiscard.setOnClickListener(this);
            // The emboss filter lights from direction (1,1,1) with ambient 0.4, specular 6 and
            // blur radius 3.5; the blur filter uses radius 8 with normal style.
            embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
            blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
            handButton = (ImageButton) findViewById(Ids.pen_hand);
            handButton.setOnClickListener(this);
            // The hand tool is shown only when CaptureWindow.showHandTool is set.
            if (!CaptureWindow.showHandTool) {
                handButton.setVisibility(View.INVISIBLE);
            } else {
                handButton.setVisibility(View.VISIBLE);
            }
            selectButton = (ImageButton) findViewById(Ids.pen_select);
            selectButton.setOnClickListener(this);
            selectButton.setBackgroundResource(Drawables.scrawl_selected_black);
            undoButton = (ImageButton) findViewById(Ids.pen_undo);
            undoButton.setOnClickListener(this);
            eraserButton = (ImageButton) findViewById(Ids.pen_eraser);
            eraserButton.setOnClickListener(this);
            textButton = (ImageButton) findViewById(Ids.pen_text);
            textButton.setOnClickListener(this);
            paletteCheck = (CheckBox) findViewById(Ids.pen_palette);
            paletteCheck.setOnCheckedChangeListener(this);
            paletteLayout = (LinearLayout) findViewById(Ids.palettelayout);
            colorLayout = (LinearLayout) findViewById(Ids.scrawl_window_color);
            sizeLayout = (LinearLayout) findViewById(Ids.scrawl_window_size);
            shapeLayout = (LinearLayout) findViewById(Ids.scrawl_window_shape);
            effectLayout = (LinearLayout) findViewById(Ids.scrawl_window_effect);
            paletteLayout.setVisibility(View.GONE);
            // The button groups must exist before initDefaultPen, which reads their tags.
            initColorButtons();
            initSizeButtons();
            initShapeButtons();
            initEffectButtons();
            initDefaultPen();
            // Normal mode starts drawing with select highlighted, and savedPen is still null, so
            // no pen is swapped. Whole mode starts scrolling with the hand highlighted.
            if (!getIntent().getBooleanExtra("Whole", false)) {
                resumeDrawPen();
            } else {
                setScrollMode(true);
                clearToolHighlights();
                handButton.setBackgroundResource(Drawables.scrawl_selected_black);
            }
        }
    }

    @Override
    public void onDestroy() {
        // scrawlView is null when onCreate finished early without a screenshot.
        if (scrawlView != null) {
            scrawlView.release();
        }
        // Pairs with the register call in onCreate.
        AppState.getInstance().unregister(this);
        super.onDestroy();
    }

    class ColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clears every color highlight before marking the tapped one; the color reaches the
            // pen only when applyPenSettings runs.
            for (ImageButton ibtn : colorButtons) {
                ibtn.setBackgroundDrawable(null);
            }

            penColor = (Integer) v.getTag();
            v.setBackgroundResource(Drawables.pen_selected_white);
        }

    }

    class SizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (ImageButton ibtn : sizeButtons) {
                ibtn.setBackgroundDrawable(null);
            }
            int size = (Integer) v.getTag();
            // Doubles the tag: size 3 gives width 6 and size 20 gives width 40.
            penWidth = size * 2;
            v.setBackgroundResource(Drawables.pen_selected_white);
        }

    }

    /**
     * 笔迹监听
     */
    class ShapeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (ImageButton ibtn : shapeButtons) {
                ibtn.setBackgroundDrawable(null);
            }
            // Only stores the code; applyPenSettings later builds a new pen from it through
            // selectPen.
            shapeType = (Integer) v.getTag();
            v.setBackgroundResource(Drawables.pen_selected_white);
        }

    }

    /**
     * 特效监听
     */
    class EffectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (ImageButton ibtn : effectButtons) {
                ibtn.setBackgroundDrawable(null);
            }
            // The tag is the effect index 0, 1 or 2 that applyEffect expects.
            penEffect = (Integer) v.getTag();
            v.setBackgroundResource(Drawables.pen_selected_white);
        }

    }
}
