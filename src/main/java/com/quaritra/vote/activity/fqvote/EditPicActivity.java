/*
 * Runs the picture-vote editing screen: it loads the pictures, template type and item titles from
 * the shared vote model in PageState, shows the pictures in a grid, and lets the user add, reorder
 * or reselect pictures and pick a vote template. Adding and reordering go through other
 * activities, and their results come back in onActivityResult, which rebuilds the adapter's list.
 * Each change to the list calls setModelLayoutText, which checks the template against the picture
 * count and sets mbRight. The next button either advances through next() or opens the template
 * dialog with autoNext set, so that picking a fitting template advances on its own. The back key
 * and the finish button both open a save dialog that can save, discard or cancel, and saving or
 * discarding clears the shared model.
 */
package com.quaritra.vote.activity.fqvote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.SetUpVoteActivity;
import com.quaritra.vote.activity.adapter.EditPicsAdapter;
import com.quaritra.vote.activity.adapter.VoteMBAdapter;
import com.quaritra.vote.activity.album.imageloader.AlbumActivity;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.ShowDialogUtil;
import com.quaritra.vote.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class EditPicActivity extends BaseActivity implements View.OnClickListener {


    private GridView gridView;
    private View finish;
    private TextView next_tv;
    private View model_layout;
    private EditPicsAdapter adapter;
    /**
     * File name of the pending camera capture inside Consts.IMG_DRAFT_DIR_; it is saved across
     * recreation and cleared after every handled result.
     */
    private String imgPath;
    private TextView model_tv;
    /**
     * Pictures read from the vote model at start; each entry is {path, description}, and the
     * description may be null.
     */
    private ArrayList<String[]> paths_desc;
    /**
     * When true, the next setModelLayoutText that finds a fitting template calls next() at once;
     * the template dialog's dismiss listener clears it.
     */
    private boolean autoNext = false;
    /**
     * Two item titles joined by "#wyfgf#", read by the 1001001 and 1001003 branches of
     * setModelLayoutText and stored into the model.
     */
    private String titleStr;
    /**
     * Chosen template code; -1 means none chosen yet, and getData maps a stored 0 to -1.
     */
    private int selectVoteType = -1;
    /**
     * Set to true each time the template dialog's content is built.
     */
    private boolean newDialog;
    private int modelType = 0;
    /**
     * Whether the chosen template fits the current picture count; the next button only calls
     * next() directly when this is true.
     */
    private boolean mbRight = false;
    private static final String TAG = "EditPicActivity";
    /**
     * Upper limit on selected pictures, handed to the album picker.
     */
    private int maxCount = 9;
    /**
     * Request code for the custom-template screen started from the template dialog.
     */
    private static final int ZDY_TYPE = 9257;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file name, so that a capture result that arrives after the
        // activity was recreated can still build the file path.
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
        setContentView(R.layout.activity_edit_pic_vote);

        // getData must run first so initView has the pictures, and setupView must run before
        // initView because setModelLayoutText uses model_layout.
        getData();
        setupView();
        addListener();
        initView();
    }

    private void initView() {
        findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
        // With no stored pictures the adapter stays null, and the grid gets no adapter here.
        if (paths_desc == null || paths_desc.size() == 0) {

        } else {
            // Each data change in the adapter re-runs the template check, so adding or removing a
            // picture updates the template bar and mbRight.
            adapter = new EditPicsAdapter(EditPicActivity.this, new EditPicsAdapter.NotifyListener() {
                @Override
                public void DataSetChanged() {
                    setModelLayoutText();
                }
            });
            adapter.setPathList(paths_desc);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A click at an index equal to the list size (one past the last picture) opens
                    // the add-image dialog; any other index opens the pager at that picture.
                    if (position != adapter.getPathList().size()) {
                        ArrayList<String> paths = adapter.getStringPathList();
                        ArrayList<String> pathsTag = adapter.getStringTagList();
                        Intent intent = new Intent(EditPicActivity.this, FQImagePagerActivity.class);
                        intent.putStringArrayListExtra("imageUrls", paths);
                        intent.putStringArrayListExtra("imageTags", pathsTag);
                        intent.putExtra("first_index", position);
                        // 123 is the same value as 0x7B, so the pager's reordered list is handled
                        // by that case in onActivityResult.
                        startActivityForResult(intent, 123);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    } else {
                        showAddImageDialog();
                    }
                }
            });
        }
        // Runs even without an adapter; the count is then 0, which hides the template bar.
        setModelLayoutText();
    }

    /**
     * 以对话框的形式展示模版选择的界面
     */
    private void showmbDialog() {
        // Shows the template picker as a bottom sheet; its callback sets the type and titles, and
        // its dismiss listener re-runs the template check.
        final Dialog dialog;
        // 自定义布局的布局 View
        final View view = getLayoutInflater().inflate(R.layout.dialog_mb, null);// 此处是用到自定义的布局格式,不用自己在写了
        // 实例化Dialog
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // Wires the buttons and pager before the view becomes the dialog's content.
        setupShowmbView(view, dialog);
        // 设置界面
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 为了让Dialog显示出来之后，立即获取其布局高度
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Log.i(TAG, "onPreDraw");
                // 设置窗口显示效果
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                // The pre-draw callback fires on every frame, so the window is only reconfigured
                // while its height differs from the measured content height; once they match,
                // nothing more is changed.
                if (wl.height != view.getHeight()) {
                    window.setWindowAnimations(R.style.main_menu_animstyle);
                    wl.x = 0;
                    // Setting y to the full display height pushes the window to the bottom edge.
                    wl.y = getWindowManager().getDefaultDisplay().getHeight();
                    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    wl.height = view.getHeight();
                    // 设置显示位置
                    dialog.onWindowAttributesChanged(wl);
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
        // 设置可以dialog以外的区域可以点击
        dialog.setCanceledOnTouchOutside(true);
        // setModelLayoutText runs before autoNext is cleared, so a template picked after the next
        // button can still trigger next() from inside this listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setModelLayoutText();
                autoNext = false;
            }
        });
        dialog.show();

    }

    private void setupShowmbView(final View view, final Dialog dialog) {
        // Builds the template pager; a picked type is stored before the dismiss that re-checks it.
        newDialog = true;
        TextView shaohou = (TextView) view.findViewById(R.id.shaohou);
        shaohou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        VoteMBAdapter.VoteTypeSelectedCallback callback = new VoteMBAdapter.VoteTypeSelectedCallback() {

            @Override
            public void VoteTypeSelected(int VoteType) {
                // The two fixed templates put default titles in titleStr, e.g. 1001001 gives
                // "赞#wyfgf#不赞", which setModelLayoutText shows as "赞 & 不赞".
                if (VoteType == 1001001) {
                    titleStr = "赞" + "#wyfgf#" + "不赞";
                } else if (VoteType == 1001003) {
                    titleStr = "对" + "#wyfgf#" + "错";
                } else if (VoteType == 24) {
                    // 自定义模板
                    Intent j = new Intent(EditPicActivity.this, ZDJActivity.class);
                    // The custom screen receives only the first picture, which assumes the adapter
                    // holds at least one entry.
                    String path = adapter.getPathList().get(0)[0];

                    j.putExtra("path", path);
                    // imgType 1 or 2 follows the current type 1001001 or 1001003; for any other
                    // type no imgType extra is sent.
                    if (selectVoteType == 1001001) {
                        j.putExtra("imgType", 1);
                    } else if (selectVoteType == 1001003) {
                        j.putExtra("imgType", 2);
                    }
                    if (!(StringUtil.isEmpty(titleStr))) {
                        j.putExtra("titleStr", titleStr);
                    }
                    // autoNext is passed along because the dialog's dismiss below clears it; the
                    // ZDY_TYPE result reads it back from the returned intent.
                    j.putExtra("autoNext", autoNext);
                    startActivityForResult(j, ZDY_TYPE);
                    // nextPage is inherited from BaseActivity.
                    nextPage();

                } else {
                    titleStr = null;
                }
                // Set before dismiss(), because the dismiss listener reads selectVoteType through
                // setModelLayoutText. The custom entry (24) keeps the current type until its
                // screen returns the titles.
                if (VoteType != 24) selectVoteType = VoteType;
                dialog.dismiss();
            }
        };
        // The template adapter receives the picture count.
        VoteMBAdapter voteMBAdapter = new VoteMBAdapter(callback, this, adapter.getPathList().size());
        viewPager.setAdapter(voteMBAdapter);

        final ImageView point1 = (ImageView) view.findViewById(R.id.point1);
        final ImageView point2 = (ImageView) view.findViewById(R.id.point2);

        // With two or more pictures the pager opens on its second page, and the dot images are
        // swapped to mark it; otherwise it opens on the first page.
        if (adapter.getPathList().size() >= 2) {
            viewPager.setCurrentItem(1);
            point1.setImageResource(R.drawable.circle01);
            point2.setImageResource(R.drawable.circle02);
        } else {
            viewPager.setCurrentItem(0);
            point1.setImageResource(R.drawable.circle02);
            point2.setImageResource(R.drawable.circle01);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Keeps the two dot images in step with the page: page 0 marks point1, and any other
            // page marks point2.
            public void onPageSelected(int index) {
                if (index == 0) {
                    point1.setImageResource(R.drawable.circle02);
                    point2.setImageResource(R.drawable.circle01);
                } else {
                    point1.setImageResource(R.drawable.circle01);
                    point2.setImageResource(R.drawable.circle02);
                }
            }
        });
    }

    /**
     * Opens the preview screen for the given vote type with a fade transition.
     */
    protected void showPreviewByVoteType(int typePicYesOrNot) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("voteType", typePicYesOrNot);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 点击 添加图片弹出的对话框
     */
    private void showAddImageDialog() {
        // 自定义布局的布局 View
        final View view = getLayoutInflater().inflate(R.layout.dialog_add_img, null);// 此处是用到自定义的布局格式,不用自己在写了
        // 实例化Dialog
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // Wires the camera, album and cancel buttons before the view becomes the dialog's content.
        setupShowImageDialogView(view, dialog);
        // 设置界面
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置窗口显示效果
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // As in the template dialog, y equal to the display height places the sheet at the bottom;
        // here the height simply wraps the content.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置可以dialog以外的区域可以点击
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    private void setupShowImageDialogView(View v, final Dialog dialog) {
        TextView photograph = (TextView) v.findViewById(R.id.photograph);
        TextView album = (TextView) v.findViewById(R.id.album);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        photograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is the current millisecond time plus ".wyimg", kept in imgPath so
                // the 0x64 result can rebuild the path when the camera returns no URI.
                long t = System.currentTimeMillis();
                imgPath = t + "." + "wyimg";
                // The draft folder is created if missing, so the camera has somewhere to write.
                File dirPath = new File(Consts.IMG_DRAFT_DIR_);
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Consts.IMG_DRAFT_DIR_, imgPath)));
                startActivityForResult(intent, 0x64);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                dialog.dismiss();

            }
        });
        album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditPicActivity.this, AlbumActivity.class);
                // The album receives the limit and the paths already shown, so it can start with
                // them selected.
                intent.putExtra("maxCount", maxCount);
                intent.putStringArrayListExtra("selected", adapter.getStringPathList());
                // 8888 equals 0x22b8, the album case in onActivityResult.
                startActivityForResult(intent, 8888);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Reads the shared vote model; a stored type of 0 is treated like "none chosen" (-1).
     */
    private void getData() {
        paths_desc = PageState.getInstance().getVoteModel().getItemImagePathAndDescStr();
        selectVoteType = PageState.getInstance().getVoteModel().getmVoteType();
        titleStr = PageState.getInstance().getVoteModel().getVoteItemTitles();
        if (selectVoteType == 0) {
            selectVoteType = -1;
        }

    }

    private void addListener() {
        finish.setOnClickListener(this);
        next_tv.setOnClickListener(this);
        model_layout.setOnClickListener(this);
    }


    /**
     * Shows the current template state, colours the bar red when the template does not fit the
     * picture count, sets mbRight, and calls next() when autoNext is set and the template fits.
     */
    private void setModelLayoutText() {
        TextView model_tv = (TextView) model_layout.findViewById(R.id.model_tv);
        ImageView arrow = (ImageView) model_layout.findViewById(R.id.arrow);
        int picCount = 0;
        // A missing adapter, a null list and an empty list all count as zero pictures.
        if (adapter == null || adapter.getStringPathList() == null || adapter.getStringPathList().size() == 0) {
        } else {
            picCount = adapter.getStringPathList().size();
        }
        if (picCount == 0) {
            // With no pictures the bar is hidden and advancing is blocked.
            model_layout.setVisibility(View.GONE);
            mbRight = false;
        } else {
            model_layout.setVisibility(View.VISIBLE);
            // 1003001–1003004 need at least 2 pictures. 1002001, 1001001 and 1001003 need exactly
            // 1. Any other type leaves the text and mbRight unchanged.
            switch (selectVoteType) {
                // No template chosen: a prompt is shown and mbRight stays false, so the next
                // button opens the dialog.
                case -1://还未选择模板
                    model_tv.setText("请单击选择投票模板");
                    arrow.setImageResource(R.drawable.arrow_right);
                    model_tv.setTextColor(0xff333333);
                    model_layout.setBackgroundColor(0xffffffff);
                    arrow.setImageResource(R.drawable.next_arrow1);
                    mbRight = false;
                    break;
                case 1003001:
                    if (picCount >= 2) {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("当前模板: 多图单选");
                        model_tv.setTextColor(0xff333333);
                        model_layout.setBackgroundColor(0xffffffff);
                        arrow.setImageResource(R.drawable.next_arrow1);
                        mbRight = true;
                        // Because this branch may call next(), the dismiss listener and the
                        // adapter's change callback can both leave the screen.
                        if (autoNext) {
                            next();
                        }
                    } else {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("您仅上传一张图片，请重新选择单图投票模版");
                        model_tv.setTextColor(0xffff0000);
                        model_layout.setBackgroundColor(0xffffdede);
                        arrow.setImageResource(R.drawable.next_arrow2);
                        mbRight = false;
                    }
                    break;
                case 1003002:
                    if (picCount >= 2) {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("当前模板: 多图多选");
                        model_tv.setTextColor(0xff333333);
                        model_layout.setBackgroundColor(0xffffffff);
                        arrow.setImageResource(R.drawable.next_arrow1);
                        mbRight = true;
                        if (autoNext) {
                            next();
                        }
                    } else {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("您仅上传一张图片，请重新选择单图投票模版");
                        model_tv.setTextColor(0xffff0000);
                        model_layout.setBackgroundColor(0xffffdede);
                        arrow.setImageResource(R.drawable.next_arrow2);
                        mbRight = false;
                    }
                    break;
                case 1003003:
                    if (picCount >= 2) {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("当前模板: 多图排序");
                        model_tv.setTextColor(0xff333333);
                        model_layout.setBackgroundColor(0xffffffff);
                        arrow.setImageResource(R.drawable.next_arrow1);
                        mbRight = true;
                        if (autoNext) {
                            next();
                        }
                    } else {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("您仅上传一张图片，请重新选择单图投票模版");
                        model_tv.setTextColor(0xffff0000);
                        model_layout.setBackgroundColor(0xffffdede);
                        arrow.setImageResource(R.drawable.next_arrow2);
                        mbRight = false;
                    }
                    break;
                case 1003004:
                    if (picCount >= 2) {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("当前模板: 多图pk");
                        model_tv.setTextColor(0xff333333);
                        model_layout.setBackgroundColor(0xffffffff);
                        arrow.setImageResource(R.drawable.next_arrow1);
                        mbRight = true;
                        if (autoNext) {
                            next();
                        }
                    } else {
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setText("您仅上传一张图片，请重新选择单图投票模版");
                        model_tv.setTextColor(0xffff0000);
                        model_layout.setBackgroundColor(0xffffdede);
                        arrow.setImageResource(R.drawable.next_arrow2);
                        mbRight = false;
                    }
                    break;
                case 1002001:
                    if (picCount >= 2) {
                        model_tv.setText("您已上传多图，请重新选择多图投票模版");
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setTextColor(0xffff0000);
                        model_layout.setBackgroundColor(0xffffdede);
                        arrow.setImageResource(R.drawable.next_arrow2);
                        mbRight = false;
                    } else {
                        model_tv.setText("当前模板: 星级投票");
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setTextColor(0xff333333);
                        model_layout.setBackgroundColor(0xffffffff);
                        arrow.setImageResource(R.drawable.next_arrow1);
                        mbRight = true;
                        if (autoNext) {
                            next();
                        }
                    }
                    break;
                case 1001001:
                    if (picCount >= 2) {
                        model_tv.setText("您已上传多图，请重新选择多图投票模版");
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setTextColor(0xffff0000);
                        model_layout.setBackgroundColor(0xffffdede);
                        arrow.setImageResource(R.drawable.next_arrow2);
                        mbRight = false;
                    } else {
                        // titleStr must hold two parts separated by "#wyfgf#"; e.g. "对#wyfgf#错"
                        // splits into {"对", "错"} and is shown as "对 & 错".
                        String[] titles = titleStr.split("#wyfgf#");
                        String mbtext = titles[0] + " & " + titles[1];
                        model_tv.setText("当前模板: " + mbtext);
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setTextColor(0xff333333);
                        model_layout.setBackgroundColor(0xffffffff);
                        arrow.setImageResource(R.drawable.next_arrow1);
                        mbRight = true;
                        if (autoNext) {
                            next();
                        }
                    }
                    break;
                case 1001003:
                    if (picCount >= 2) {
                        model_tv.setText("您已上传多图，请重新选择多图投票模版");
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setTextColor(0xffff0000);
                        model_layout.setBackgroundColor(0xffffdede);
                        arrow.setImageResource(R.drawable.next_arrow2);
                        mbRight = false;
                    } else {
                        String[] titles = titleStr.split("#wyfgf#");
                        String mbtext = titles[0] + " & " + titles[1];
                        model_tv.setText("当前模板: " + mbtext);
                        arrow.setImageResource(R.drawable.arrow_right);
                        model_tv.setTextColor(0xff333333);
                        model_layout.setBackgroundColor(0xffffffff);
                        arrow.setImageResource(R.drawable.next_arrow1);
                        mbRight = true;
                        if (autoNext) {
                            next();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setupView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setVerticalScrollBarEnabled(false);
        finish = findViewById(R.id.btn_finish);
        next_tv = (TextView) findViewById(R.id.next_tv);
        model_tv = (TextView) findViewById(R.id.model_tv);
        model_layout = findViewById(R.id.model_layout);
    }


    @Override
    public void onClick(View v) {

        // Dispatches the three buttons wired in addListener.
        switch (v.getId()) {
            case R.id.btn_finish:
                showSaveDialog();
                break;
            case R.id.model_layout:
                showmbDialog();
                break;
            case R.id.next_tv:
                // Creates an empty adapter when none exists, so the empty check below can run
                // without a null adapter.
                if (adapter == null) {
                    adapter = new EditPicsAdapter(EditPicActivity.this, new EditPicsAdapter.NotifyListener() {

                        @Override
                        public void DataSetChanged() {
                            setModelLayoutText();

                        }
                    });
                }
                if (adapter.getPathList() == null || adapter.getPathList().size() == 0) {
                    Toast.makeText(getApplicationContext(), "亲, 你还有没选择图片!", Toast.LENGTH_SHORT).show();
                } else {
                    // A missing or unfitting template opens the picker and sets autoNext, so that
                    // picking a fitting one calls next() from the dismiss listener.
                    if (!mbRight || selectVoteType == -1) {
                        showmbDialog();
                        autoNext = true;
                    } else {
                        next();
                    }

                }
                break;
        }
    }

    /**
     * Writes the type, pictures and titles into the shared model, opens BJVoteActivity and
     * finishes this screen.
     */
    private void next() {
        PageState.getInstance().getVoteModel().setmVoteType(selectVoteType);
        ArrayList<String[]> paths = adapter.getPathList();
        // For the three single-picture types with exactly one picture, that picture also becomes
        // the vote's description image; with more pictures the description image is left as it
        // was.
        if (((selectVoteType == 1002001)//按图投票 星级投票
                || (selectVoteType == 1001001)//按图投票 赞
                || (selectVoteType == 1001003))//按图投票 对错
                && paths.size() == 1) {
            //单图类型 把第一张图片地址存为投票描述图
            PageState.getInstance().getVoteModel().setVoteDescImage(paths.get(0)[0]);
        }
        PageState.getInstance().getVoteModel().setItemImagePathAndDescStr(paths);
        PageState.getInstance().getVoteModel().setVoteItemTitles(titleStr);
        Intent intent = new Intent(this, BJVoteActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0x64 is the camera, 0x7B (123) the pager, 0x22b8 (8888) the album, and
        // ZDY_TYPE the custom template screen.
        switch (requestCode) {
            case 0x64://拍照
                String filePath = "";
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // A content URI has no direct file path, so path starts as null and is
                            // looked up through the media store; any other scheme uses the URI's
                            // path.
                            String path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? null : data.getData().getPath();
                            if (path == null) {
                                // Reads the DATA column of the first row; if there is no row, path
                                // stays null and nothing is added.
                                Cursor cursor = EditPicActivity.this.getContentResolver().query(data.getData(), null, null, null, null);
                                // 根据ID获取来图片
                                if (cursor.moveToFirst()) {
                                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));// 真实路径
                                }
                                cursor.close();
                            }
                            filePath = path;
                        } else {
                            // No URI in the result: the path is built from the draft folder and
                            // the stored file name.
                            filePath = Consts.IMG_DRAFT_DIR_ + imgPath;
                        }

                    } else {
                        // No result intent at all: the same file, joined with a "/" separator.
                        filePath = Consts.IMG_DRAFT_DIR_ + "/" + imgPath;
                    }
                } else {
                    Toast.makeText(this, "获取图像失败", Toast.LENGTH_SHORT).show();
                }
                // A cancelled capture leaves filePath empty, so only the toast is shown.
                if (!StringUtil.isEmpty(filePath)) {
                    // A new picture is added with a null description.
                    String[] path = new String[2];
                    path[0] = filePath;
                    adapter.getPathList().add(path);
                    adapter.notifyDataSetChanged();
                }

                break;
            case 0x7B://调整顺序
                // The pager returns the whole list in its new order, and the adapter list is
                // rebuilt from it.
                ArrayList<String> imgPaths = data.getStringArrayListExtra("imageUrls");
                ArrayList<String> imgTags = data.getStringArrayListExtra("imageTags");
                if (imgPaths == null || imgPaths.size() == 0) {
                    imgPaths = new ArrayList<String>();
                }
                if (imgTags == null || imgTags.size() == 0) {
                    imgTags = new ArrayList<String>();
                }
                ArrayList<String[]> path_desc = new ArrayList<String[]>();
                // Pairs the i-th path with the i-th tag; e.g. paths {a, b} and tags {x, y} give
                // entries {a, x} and {b, y}.
                for (int i = 0; i < imgPaths.size(); i++) {
                    String[] item = new String[2];
                    item[0] = imgPaths.get(i);
                    item[1] = imgTags.get(i);
                    path_desc.add(item);
                }
                adapter.setPathList(path_desc);
                adapter.notifyDataSetChanged();
                break;
            case 0x22b8:// 从相册添加返回
                if (resultCode == RESULT_OK) {
                    // The album returns the full selection, so the list is rebuilt in the album's
                    // order rather than appended to.
                    ArrayList<String> paths = data.getStringArrayListExtra("img_paths");
                    // The old entries are held in list before the adapter's list is reset, so
                    // their descriptions can be copied over.
                    ArrayList<String[]> list = adapter.getPathList();
                    adapter.setPathList(null);
                    for (int i = 0; i < paths.size(); i++) {
                        String[] path = new String[2];
                        path[0] = paths.get(i);
                        // A returned path that matches an old entry keeps that entry's description
                        // (with duplicates, the last match wins); new paths get null.
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j)[0].equals(paths.get(i))) {
                                path[1] = list.get(j)[1];
                            }
                        }
                        adapter.getPathList().add(path);
                    }
                    adapter.notifyDataSetChanged();
                } else if (resultCode == 4) {
                    Log.i("tag", "取消了选择");
                }

                break;
            case ZDY_TYPE:
                // Coming back without data reopens the template picker and returns early, which
                // also skips clearing imgPath below.
                if (data==null){
                    showmbDialog();
                    return;
                }
                // Restores the autoNext value that was handed to the custom screen, since the
                // dialog's dismiss had cleared it.
                autoNext = data.getBooleanExtra("autoNext", false);
                String fristTitle = data.getStringExtra("frist");
                String secondTitle = data.getStringExtra("second");
                int imgType = data.getIntExtra("imgType", 1);
                // Both titles must be present; then imgType 1 selects 1001001 and any other value
                // selects 1001003, and the template check may advance at once through autoNext.
                if (fristTitle != null && secondTitle != null) {
                    titleStr = fristTitle + "#wyfgf#" + secondTitle;
                    if (imgType == 1) {
                        selectVoteType = 1001001;
                    } else {
                        selectVoteType = 1001003;
                    }
                    setModelLayoutText();
                }

                break;
            default:
                break;
        }
        // Clears the pending camera name after any handled request.
        imgPath = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file name across recreation; onCreate reads it back.
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the current type to the shared model each time the screen pauses.
        PageState.getInstance().getVoteModel().setmVoteType(selectVoteType);
    }


    @Override
    public void onKeyBack() {
        // The back key goes through the same save dialog as the finish button.
        showSaveDialog();
    }

    private void showSaveDialog() {
        // The first callback saves, the second leaves without saving, and the third only closes
        // the dialog.
        ShowDialogUtil.BuildeDialog(this, new ShowDialogUtil.OnClicKShowDialogLisener() {
            @Override
            public void adoutViewDoSomething(Dialog dialog) {
                // Both flags are read before the model is saved and cleared; if either is set the
                // screen just finishes, otherwise it goes back to SetUpVoteActivity.
                boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
                boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
                saveVoteModel();
                dialog.dismiss();
                if (fromCj || finishTag) {
                    finish();
                } else {
                    Intent intent = new Intent(EditPicActivity.this, SetUpVoteActivity.class);
                    EditPicActivity.this.startActivity(intent);
                    EditPicActivity.this.finish();
                    prePage();
                    selectVoteType = 0;
                }
                // The shared model is cleared after leaving, so the next vote starts from a new
                // model.
                PageState.getInstance().setVoteModel(null);
            }
        }, new ShowDialogUtil.OnClicKShowDialogLisener() {
            @Override
            public void adoutViewDoSomething(Dialog dialog) {
                boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
                boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
                dialog.dismiss();
                if (fromCj || finishTag) {
                    finish();
                } else {
                    EditPicActivity.this.finish();
                    Intent intent = new Intent(EditPicActivity.this, SetUpVoteActivity.class);
                    EditPicActivity.this.startActivity(intent);
                    prePage();
                }
                PageState.getInstance().setVoteModel(null);
                // After discarding, the type goes back to "none chosen".
                selectVoteType = -1;
            }
        }, new ShowDialogUtil.OnClicKShowDialogLisener() {

            @Override
            public void adoutViewDoSomething(Dialog dialog) {
                dialog.dismiss();

            }
        }).show();
    }

    /**
     * Copies the screen's state into the shared model and saves it, using the same
     * description-image rule as next().
     */
    private void saveVoteModel() {
        VoteModel model = PageState.getInstance().getVoteModel();
        model.setmVoteType(selectVoteType);
        // Without an adapter the pictures loaded in getData are used.
        ArrayList<String[]> paths = adapter == null ? paths_desc : adapter.getPathList();
        if ((paths != null)
                && ((selectVoteType == 1002001)//按图投票 星级投票
                || (selectVoteType == 1001001)//按图投票 赞
                || (selectVoteType == 1001003))//按图投票 对错
                && paths.size() == 1) {
            //单图类型 把第一张图片地址存为投票描述图
            model.setVoteDescImage(paths.get(0)[0]);
        }
        // Without an adapter the screen holds no pictures, and the model keeps having none.
        if (paths != null) {
            model.setItemImagePathAndDescStr(paths);
        }
        model.setVoteItemTitles(titleStr);
        // Stores this activity's package and class names in the model before save().
        String packagename = this.getPackageName();
        String classname = EditPicActivity.class.getName();
        model.setMclassName(classname);
        model.setMpackageName(packagename);
        model.save();
    }

}
