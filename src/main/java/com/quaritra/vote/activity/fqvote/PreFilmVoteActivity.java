/*
 * Shows a read-only preview of a movie-themed vote taken from the shared PageState, then publishes
 * it. onCreate reads the model in getData, inflates the layout, binds widgets in setupView and
 * fills them in initData. initData ends by swapping in the card that getPerContentView builds for
 * the vote type cached in voteType. The publish button runs setUpVote, which hands the shared
 * model to InitiateVoteTask. On success it opens DetailsActivity, closes this screen and any live
 * EditeSeeMovieVoteActivity, and clears the model from PageState.
 */
package com.quaritra.vote.activity.fqvote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.EditeSeeMovieVoteActivity;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.activity.adapter.TypeFilmSortAdapter;
import com.quaritra.vote.activity.adapter.TypeMultiTextSelectAdapter;
import com.quaritra.vote.activity.adapter.WatchFilmAdapter;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.util.ArrayList;

/**
 * Preview screen for a vote before it is published. It reads the vote from PageState rather than
 * from Intent extras, so the model must be stored there before this activity starts.
 */
public class PreFilmVoteActivity extends BaseActivity {

    private View loading;
    private View cancel;
    private View relise;
    private ImageView type_string_tv;
    /**
     * Copied from the model in getData. Only getPerContentView switches on it, while initData
     * reads the type from the model directly.
     */
    private int voteType;
    private TextView mTimeTV;
    private HeadSImageView mHead;
    private TextView mNick_name;
    private TextView mTicket_count;
    private TextView mScan_count;
    private ExpandableTextView mVote_description;
    private RelativeLayout mVote_title_layout;
    private TextView mChoose_type;
    private TextView mVote_title;
    private NoScrollGridView mGridview;
    private TextView mSure;
    /**
     * An opaque ARGB colour, since the top byte is ff. It is used for the nickname text and as the
     * background of the type label.
     */
    private final int typeColor = 0xffcc67fe;
    private View count1;
    private View count2;
    private ImageView title_bg;
    private RelativeLayout contentView;

    /**
     * Loader from the app's album utilities. It is used for image paths that do not start with
     * "http".
     */
    private com.quaritra.vote.activity.album.utils.ImageLoader localImageloader;
    /**
     * Universal Image Loader singleton. It is used for the avatar and for any image path starting
     * with "http", which also covers "https".
     */
    private ImageLoader imageloader;

    // 当前编辑的model实体类
    private VoteModel model;
    /**
     * Created in getData and reused for every card and list row that getPerContentView inflates.
     */
    private LayoutInflater inflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData must run first: the null check below and the card builder both depend on the
        // model and inflater it sets.
        getData();
        if (model == null) {
            // With no model, the activity closes without ever setting a layout.
            finish();
        } else {
            setContentView(R.layout.activity_selectday_prevote);
            // setupView must come before initData, because initData writes into every view that
            // setupView looks up.
            setupView();
            initData();
        }
    }

    private void initData() {

        // Header data comes from the logged-in user in PageState, not from the vote model.
        BaseUser userInfo = PageState.getInstance().getUserInfo();
        String headUri = userInfo.getUserImageUrlString();
        // The avatar is loaded only when the stored URL is non-empty. StringUtil.getImageUrl turns
        // it into the address handed to the loader, together with the circular head options.
        if (!StringUtil.isEmpty(headUri)) {
            imageloader.displayImage(StringUtil.getImageUrl(headUri), mHead, ImageloaderUtil.getCircleHeadrOptions());
        }
        mNick_name.setText(userInfo.getUserName());
        // The date shown is today's date, formatted from the current clock as yyyy-MM-dd. No date
        // is read from the model.
        mTimeTV.setText(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));

        if (!StringUtil.isEmpty(model.getVoteDesc())) {
            mVote_description.setVisibility(View.VISIBLE);
            mVote_description.setText(model.getVoteDesc());

            // Tapping the description switches it between its expanded and collapsed states.
            mVote_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVote_description.toggle();
                }
            });
        } else {
            mVote_description.setVisibility(View.GONE);
        }

        // Maps each known type code to its label text, and every branch hides mSure. For a code
        // that matches no branch, the label keeps its layout text and mSure keeps its layout
        // visibility.
        if (model.getmVoteType() == 1000001) {
            mChoose_type.setText("单选");
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1000002) {
            mChoose_type.setText("多选");
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1001001) {
            // The label is the item titles with every separator removed, so "A#wyfgf#B" is shown
            // as "AB".
            mChoose_type.setText(model.getVoteItemTitles().replace("#wyfgf#", ""));
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1002001) {
            mChoose_type.setText("星级");
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1001003) {
            String typeStr = null;
            // A null title string makes replace throw. The exception is caught, typeStr stays
            // null, and the label falls back to 约不约.
            try {
                typeStr = model.getVoteItemTitles().replace("#wyfgf#", "");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mChoose_type.setText(StringUtil.isEmpty(typeStr) ? "约不约" : typeStr);
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1003004) {
            mChoose_type.setText("多图PK");
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1003002) {
            mChoose_type.setText("多图多选");
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1003001) {
            mChoose_type.setText("多图单选");
            mSure.setVisibility(View.GONE);
        } else if (model.getmVoteType() == 1003003) {
            mChoose_type.setText("多图排序");
            mSure.setVisibility(View.GONE);
        }

        mChoose_type.setTextColor(0xffffffff);
        mChoose_type.setBackgroundColor(typeColor);
        if (!StringUtil.isEmpty(model.getVoteTitle())) {
            mVote_title.setText(model.getVoteTitle());
        } else {
            mVote_title.setVisibility(View.GONE);
        }

        // 电影主题
        type_string_tv.setImageResource(R.drawable.watch_movie_string_img);
        mNick_name.setTextColor(typeColor);
        count1.setBackgroundColor(0xff3480d6);
        count2.setBackgroundColor(0xff3480d6);
        mChoose_type.setBackgroundColor(typeColor);
        title_bg.setImageResource(R.drawable.watch_movie);

        // Clearing the container first means it holds only the one card built for the current
        // type.
        contentView.removeAllViews();
        contentView.addView(getPerContentView());
    }

    /**
     * * 初始化控件
     */
    private void setupView() {
        // A ViewStub can be inflated only once, and after that its id no longer resolves. The null
        // check skips inflation when the stub is absent.
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_vote_choose_day);
        if (viewStub != null) {
            viewStub.inflate();
        }
        loading = findViewById(R.id.loading);
        cancel = findViewById(R.id.cancel);
        relise = findViewById(R.id.relise);
        type_string_tv = (ImageView) findViewById(R.id.type_string_tv);
        mHead = (HeadSImageView) findViewById(R.id.head);
        mNick_name = (TextView) findViewById(R.id.nick_name);
        mTimeTV = (TextView) findViewById(R.id.timeTV);

        mTicket_count = (TextView) findViewById(R.id.ticket_count);
        mScan_count = (TextView) findViewById(R.id.scan_count);
        mVote_description = (ExpandableTextView) findViewById(R.id.vote_description);
        mVote_title_layout = (RelativeLayout) findViewById(R.id.vote_title_layout);
        mChoose_type = (TextView) findViewById(R.id.choose_type);
        mVote_title = (TextView) findViewById(R.id.vote_title);
        mGridview = (NoScrollGridView) findViewById(R.id.gridview_day);
        mSure = (TextView) findViewById(R.id.suretv);

        count1 = findViewById(R.id.count1);
        count2 = findViewById(R.id.count2);
        title_bg = (ImageView) findViewById(R.id.title_bg);
        contentView = (RelativeLayout) findViewById(R.id.contentView);

        // Cancel just closes the screen, using the fade set up in finish.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Publish sends the vote through setUpVote.
        relise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpVote();
            }
        });

    }

    /**
     * * 初始化数据
     */
    private void getData() {
        // Both loaders are singletons shared across the app.
        localImageloader = com.quaritra.vote.activity.album.utils.ImageLoader
                .getInstance();
        imageloader = ImageLoader.getInstance();
        // The model is read by reference from PageState. Any later change to the shared model is
        // also seen here.
        model = PageState.getInstance().getVoteModel();
        voteType = model.getmVoteType();

        inflater = LayoutInflater.from(this);
    }

    @Override
    public void finish() {
        // The fade transition is applied on every close path here: cancel, back key, the
        // null-model exit and a successful publish.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    // 发起投票task
    private void setUpVote() {
        // Re-reads the model from PageState rather than using the field. It marks it with model
        // type 3 before sending it.
        VoteModel modle = PageState.getInstance().getVoteModel();
        modle.setmModelType(3);
        InitiateVoteTask.InitiateCallback callback = new InitiateVoteTask.InitiateCallback() {

            @Override
            public void success(String questionid) {
                Intent intent = new Intent(getApplicationContext(),
                        DetailsActivity.class);
                intent.putExtra("questionId", "" + questionid);
                // The full model is passed on, along with flags marking that the detail screen was
                // reached from publishing.
                intent.putExtra("voteModel", PageState.getInstance()
                        .getVoteModel());
                intent.putExtra("formSetUp", true);
                intent.putExtra("fromCJsetUp", PageState.getInstance()
                        .getVoteModel().isFromJCsetUp());
                startActivity(intent);
                Toast.makeText(getApplicationContext(),
                        "发起投票成功", Toast.LENGTH_SHORT).show();
                finish();
                // Closes the editing screen as well if it is still alive and not already
                // finishing, so going back does not return to it.
                if (EditeSeeMovieVoteActivity.getInstance() != null
                        && !EditeSeeMovieVoteActivity.getInstance()
                        .isFinishing()) {
                    EditeSeeMovieVoteActivity.getInstance().finish();
                }
                // The shared model is cleared only after it has been passed to DetailsActivity in
                // the intent.
                PageState.getInstance().setVoteModel(null);

            }

            @Override
            public void onPreExecute() {
                showLoaddingNotCancel();
            }

            @Override
            public void failed(String msg) {
                hideLoaddingNotCancel();
                Toast.makeText(PreFilmVoteActivity.this, msg,
                        Toast.LENGTH_SHORT).show();
            }
        };
        InitiateVoteTask initiateVoteTask = new InitiateVoteTask(modle,
                callback);
        // The task is started here. Progress and the result arrive only through the three
        // callbacks above.
        initiateVoteTask.execute();
    }

    private final int SINGLE_PIC = 1;
    private final int MUTILPE_PICS = 2;
    private static final int MSG_TYPE_ID_SUCCESS = 1;
    private static final int MSG_TYPE_FAIL = 0;
    private static final int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1;
    private static final int MSG_TYPE_FORBIDEND_USER = -2;
    private static final int MSG_TYPE_SAME_OPTIONS = -3;
    private static final int MSG_TYPE_MODLE_TITLE_NULL = -4;
    private static final int MSG_TYPE_INVALID_ENDTIME = -5;

    @Override
    public void onKeyBack() {
        this.finish();
    }

    /**
     * Builds the preview card for the current vote type.
     */
    @SuppressLint("InflateParams")
    private View getPerContentView() {
        View bodyLayout = null;

        String[] voteItemTitles = null;
        // Item titles are stored as one string and split on the separator. For example,
        // "A#wyfgf#B#wyfgf#C" becomes three titles.
        if (model.getVoteItemTitles() == null) {
            voteItemTitles = null;
        } else {
            voteItemTitles = model.getVoteItemTitles().split("#wyfgf#");
        }
        boolean singleLine = true;

        // A null list or five titles or fewer gives full-width rows. Six or more give wrap-content
        // buttons in a multi-line flow. For example, 5 titles → singleLine true, 6 → false.
        if (voteItemTitles == null) {
            singleLine = true;
        } else if (voteItemTitles.length <= 5) {
            singleLine = true;
        } else {
            singleLine = false;
        }

        int i;

        switch (voteType) {
            case 1000002:
                bodyLayout = inflater.inflate(R.layout.card_multi_select, null);

                ImageView image = (ImageView) bodyLayout
                        .findViewById(R.id.image);
                FlowLayout flowLayout = (FlowLayout) bodyLayout
                        .findViewById(R.id.flowLayout);

                LinearLayout listView = (LinearLayout) bodyLayout
                        .findViewById(R.id.listview);

                // The list adapter is given only the inflater and the list container, with null
                // for its other two arguments.
                TypeMultiTextSelectAdapter textSelectAdapter = new TypeMultiTextSelectAdapter(
                        null, null, inflater);
                textSelectAdapter.addLinearLayout(listView);
                ArrayList<Boolean> select = new ArrayList<Boolean>();

                for (i = 0; i < voteItemTitles.length; i++) {
                    select.add(false);
                }

                model.getVoteDescImage();

                // The multi-select card never shows the description image.
                image.setVisibility(View.GONE);
                flowLayout.setSingleLine(singleLine);
                for (i = 0; i < voteItemTitles.length; i++) {
                    Button tv = new Button(this);

                    // Each option button is 11% of the screen width tall. On a 1080-pixel-wide
                    // screen that is 0.11 × 1080 = 118.8, truncated to 118 pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            singleLine ? LinearLayout.LayoutParams.MATCH_PARENT
                                    : LinearLayout.LayoutParams.WRAP_CONTENT,
                            (int) (0.11 * VoteApplication.mScreenWidth));
                    // The margin is 10 dp converted to pixels. At density 3.0 that is 30 pixels,
                    // applied to the left and right, with 0 on top and bottom.
                    int marginTB = (int) (10 * VoteApplication.mScreenDensity);

                    params.setMargins(marginTB, 0, marginTB, 0);

                    tv.setLayoutParams(params);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextAppearance(this,
                            android.R.style.TextAppearance_DeviceDefault_Small);
                    tv.setTextColor(0xff666666);
                    // The minimum width is in raw pixels, not dp.
                    tv.setMinWidth(200);

                    tv.setText(voteItemTitles[i]);

                    // Every option uses the same background, so no option looks selected in the
                    // preview.
                    tv.setBackgroundResource(R.drawable.btn_item_bg_down);
                    flowLayout.addView(tv);

                }

                break;

            case 1000001:
                // The single-select card builds the same option buttons as the multi-select case,
                // plus API gating and single-line truncation.
                bodyLayout = inflater.inflate(R.layout.card_single_select, null);

                ImageView image11 = (ImageView) bodyLayout
                        .findViewById(R.id.image);
                LinearLayout listView11 = (LinearLayout) bodyLayout
                        .findViewById(R.id.listview);

                TypeMultiTextSelectAdapter textSelectAdapter11 = new TypeMultiTextSelectAdapter(
                        null, null, inflater);
                textSelectAdapter11.addLinearLayout(listView11);

                ArrayList<Boolean> select11 = new ArrayList<Boolean>();

                for (i = 0; i < voteItemTitles.length; i++) {
                    select11.add(false);
                }
                FlowLayout flowLayout11 = (FlowLayout) bodyLayout
                        .findViewById(R.id.flowLayout);

                flowLayout11.setSingleLine(singleLine);

                for (i = 0; i < voteItemTitles.length; i++) {
                    Button tv = new Button(this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            singleLine ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                            (int) (0.11 * VoteApplication.mScreenWidth));
                    int marginTB = (int) (10 * VoteApplication.mScreenDensity);

                    params.setMargins(marginTB, 0, marginTB, 0);

                    tv.setLayoutParams(params);
                    tv.setGravity(Gravity.CENTER);
                    // Here the text appearance is applied only on Ice Cream Sandwich and later.
                    // The multi-select case above sets it without this check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tv.setTextAppearance(this,
                                android.R.style.TextAppearance_DeviceDefault_Small);
                    }
                    tv.setTextColor(0xff666666);
                    tv.setMinWidth(200);

                    tv.setText(voteItemTitles[i]);
                    tv.setBackgroundResource(R.drawable.btn_item_bg_down);
                    // Long option titles are cut to one line and end with an ellipsis.
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);

                    flowLayout11.addView(tv);
                }

                image11.setVisibility(View.GONE);
                break;

            case 1001001:
                bodyLayout = inflater.inflate(R.layout.card_pics_like, null);

                ImageView likeImage = (ImageView) bodyLayout
                        .findViewById(R.id.item_image);

                RelativeLayout notVoteLayout = (RelativeLayout) bodyLayout
                        .findViewById(R.id.not_vote_layout);
                RelativeLayout votedLayout = (RelativeLayout) bodyLayout
                        .findViewById(R.id.voted_layout);

                // The picture is hidden when there is no description image. An "http" prefix picks
                // the network loader; any other path goes to the local loader.
                if (StringUtil.isEmpty(model.getVoteDescImage())) {
                    likeImage.setVisibility(View.GONE);
                } else {
                    likeImage.setVisibility(View.VISIBLE);
                    if (model.getVoteDescImage().startsWith("http")) {
                        imageloader.displayImage(model.getVoteDescImage(),
                                likeImage);
                    } else {
                        localImageloader.loadImage(model.getVoteDescImage(),
                                likeImage);
                    }
                }

                // A non-empty question image also targets the same view and makes it visible. When
                // both images are set, the question image is requested second.
                if (!StringUtil.isEmpty(model.getImageUrlByQuestion())) {
                    likeImage.setVisibility(View.VISIBLE);

                    if (model.getImageUrlByQuestion().startsWith("http")) {
                        imageloader.displayImage(model.getImageUrlByQuestion(),
                                likeImage);
                    } else {
                        localImageloader.loadImage(model.getImageUrlByQuestion(),
                                likeImage);
                    }
                }

                TextView zantv = (TextView) bodyLayout.findViewById(R.id.zantv);
                TextView buzantv = (TextView) bodyLayout
                        .findViewById(R.id.buzantv);

                String itemtitle = model.getVoteItemTitles();
                // Button labels are replaced only when the titles split into exactly two parts.
                // "A#wyfgf#B" sets A and B, while three parts leave the layout's own text.
                String[] titles = itemtitle.split("#wyfgf#");
                if (titles != null && titles.length == 2) {
                    zantv.setText(titles[0]);
                    buzantv.setText(titles[1]);
                }

                // The preview always shows the not-yet-voted state and hides the results layout.
                notVoteLayout.setVisibility(View.VISIBLE);
                votedLayout.setVisibility(View.GONE);

                notVoteLayout.setVisibility(View.VISIBLE);
                votedLayout.setVisibility(View.GONE);

                break;

            case 1001003:
                // This card shows one picture with two answer labels and two dotted lines.
                bodyLayout = inflater.inflate(R.layout.card_pics_yes_or_not,
                        null);

                ImageView yesOrNotImage = (ImageView) bodyLayout
                        .findViewById(R.id.item_image);
                View votedLayout1 = bodyLayout.findViewById(R.id.voted_layout);
                View notVotedLayout2 = bodyLayout
                        .findViewById(R.id.not_vote_layout);

                View line11 = bodyLayout.findViewById(R.id.dotted_line1);
                View line21 = bodyLayout.findViewById(R.id.dotted_line2);

                // Both dotted lines are drawn in software layers instead of hardware layers.
                line11.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                line21.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // The picture is shown when either the description image or the question image is
                // present.
                if (StringUtil.isEmpty(model.getVoteDescImage())
                        && StringUtil.isEmpty(model.getImageUrlByQuestion())) {
                    yesOrNotImage.setVisibility(View.GONE);
                } else {
                    yesOrNotImage.setVisibility(View.VISIBLE);
                }

                TextView zantv2 = (TextView) bodyLayout.findViewById(R.id.duitv);
                TextView buzantv2 = (TextView) bodyLayout
                        .findViewById(R.id.buduitv);

                String itemtitle2 = model.getVoteItemTitles();
                if (itemtitle2 != null) {
                    String[] ss2 = itemtitle2.split("#wyfgf#");
                    if (ss2 != null && ss2.length == 2) {
                        zantv2.setText(ss2[0]);
                        buzantv2.setText(ss2[1]);
                    }
                }
                // These fixed labels are set after the split, so they are the text that ends up
                // shown whatever the titles contain.
                buzantv2.setText("不约");
                zantv2.setText("约");
                // The description image takes priority. The question image is loaded only when the
                // description image is empty.
                if (!StringUtil.isEmpty(model.getVoteDescImage())) {
                    if (model.getVoteDescImage().startsWith("http")) {
                        imageloader.displayImage(model.getVoteDescImage(),
                                yesOrNotImage);
                    } else {
                        localImageloader.loadImage(model.getVoteDescImage(),
                                yesOrNotImage);
                    }
                } else if (!StringUtil.isEmpty(model.getImageUrlByQuestion())) {
                    if (model.getImageUrlByQuestion().startsWith("http")) {
                        imageloader.displayImage(model.getImageUrlByQuestion(),
                                yesOrNotImage);
                    } else {
                        localImageloader.loadImage(
                                model.getImageUrlByQuestion(), yesOrNotImage);
                    }
                }
                // Like the other cards, the preview starts in the not-voted state.
                votedLayout1.setVisibility(View.GONE);
                notVotedLayout2.setVisibility(View.VISIBLE);
                break;

            case 1002001:
                bodyLayout = inflater.inflate(R.layout.card_pics_star, null);

                LinearLayout resultStar = (LinearLayout) bodyLayout
                        .findViewById(R.id.result_star);
                LinearLayout tipStar = (LinearLayout) bodyLayout
                        .findViewById(R.id.tip_star);
                ImageView starImage = (ImageView) bodyLayout
                        .findViewById(R.id.item_image);
                // The star card hides the result row and shows the tip row. The picture stays
                // visible even when neither image path is set.
                resultStar.setVisibility(View.GONE);
                tipStar.setVisibility(View.VISIBLE);
                starImage.setVisibility(View.VISIBLE);
                // The same priority as the yes/no card: the description image first, then the
                // question image.
                if (!StringUtil.isEmpty(model.getVoteDescImage())) {

                    if (model.getVoteDescImage().startsWith("http")) {
                        imageloader.displayImage(model.getVoteDescImage(),
                                starImage);
                    } else {
                        localImageloader.loadImage(model.getVoteDescImage(),
                                starImage);
                    }
                } else if (!StringUtil.isEmpty(model.getImageUrlByQuestion())) {
                    if (model.getImageUrlByQuestion().startsWith("http")) {
                        imageloader.displayImage(model.getImageUrlByQuestion(),
                                starImage);
                    } else {
                        localImageloader.loadImage(
                                model.getImageUrlByQuestion(), starImage);
                    }
                }
                break;

            case 1003004:
                bodyLayout = inflater.inflate(R.layout.card_pics_pk, null);

                ImageView pk = (ImageView) bodyLayout.findViewById(R.id.pk);
                pk.setImageResource(R.drawable.pk3);

                FlipImageView PK_Image1 = (FlipImageView) bodyLayout
                        .findViewById(R.id.item_image1);
                FlipImageView PK_Image2 = (FlipImageView) bodyLayout
                        .findViewById(R.id.item_image2);

                TextView desc1 = (TextView) bodyLayout
                        .findViewById(R.id.film_desc1);
                TextView desc2 = (TextView) bodyLayout
                        .findViewById(R.id.film_desc2);
                TextView filmName1 = (TextView) bodyLayout
                        .findViewById(R.id.decs1);
                TextView filmName2 = (TextView) bodyLayout
                        .findViewById(R.id.decs2);
                // Each film entry is read here as a String array: [0] is the image path, [1] the
                // name and [2] the description. The PK card reads entries 0 and 1, so the list
                // needs at least two.
                ArrayList<String[]> filmInfo =  model.getFilmItemInfo();


                // Each description line is shown only when its text is non-empty.
                if (!StringUtil.isEmpty(filmInfo.get(0)[2])) {
                    desc1.setText(filmInfo.get(0)[2]);
                    desc1.setVisibility(View.VISIBLE);
                } else {
                    desc1.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(filmInfo.get(1)[2])) {
                    desc2.setText(filmInfo.get(1)[2]);
                    desc2.setVisibility(View.VISIBLE);
                } else {
                    desc2.setVisibility(View.GONE);
                }

                filmName1.setText( filmInfo.get(0)[1]);
                filmName2.setText( filmInfo.get(1)[1]);

                // The loader is chosen from the first film's path alone, and that loader is used
                // for both images.
                if (filmInfo.get(0)[0].startsWith("http")) {
                    imageloader.displayImage(filmInfo.get(0)[0], PK_Image1);
                    imageloader.displayImage(filmInfo.get(1)[0], PK_Image2);
                } else {
                    localImageloader.loadImage(filmInfo.get(0)[0], PK_Image1);
                    localImageloader.loadImage(filmInfo.get(1)[0], PK_Image2);
                }

                ProgressCircleView perView1 = (ProgressCircleView) bodyLayout
                        .findViewById(R.id.per_view1);
                ProgressCircleView perView2 = (ProgressCircleView) bodyLayout
                        .findViewById(R.id.pre_view2);
                // The percentage circles stay hidden because the preview has no results.
                perView1.setVisibility(View.GONE);
                perView2.setVisibility(View.GONE);

                break;

            case 1003001:
                bodyLayout = inflater.inflate(
                        R.layout.card_pics_single_select, null);

                // This type and the next one share the same layout and adapter, with film info and
                // the inflater passed in, and null as the last argument.
                GridView gridView3 = (GridView) bodyLayout
                        .findViewById(R.id.gridview);
                WatchFilmAdapter adapter3 = new WatchFilmAdapter(this,
                        model.getFilmItemInfo(), inflater, null);
                gridView3.setAdapter(adapter3);
                break;

            case 1003002:

                bodyLayout = inflater.inflate(
                        R.layout.card_pics_single_select, null);

                LinearLayout sure = (LinearLayout) bodyLayout
                        .findViewById(R.id.sure);

                GridView gridView31 = (GridView) bodyLayout
                        .findViewById(R.id.gridview);
                WatchFilmAdapter adapter31 = new WatchFilmAdapter(this,
                        model.getFilmItemInfo(), inflater, null);
                gridView31.setAdapter(adapter31);

                // The multi-select variant also hides the confirm row that this layout contains.
                sure.setVisibility(View.GONE);

                break;

            case 1003003:
                bodyLayout = inflater.inflate(R.layout.card_pics_sort, null);
                GridView gridView34 = (GridView) bodyLayout
                        .findViewById(R.id.gridview);
                // The sort card uses its own adapter over the same film info, with null as its
                // first and last arguments.
                TypeFilmSortAdapter adapter34 = new TypeFilmSortAdapter(null,
                        this, model.getFilmItemInfo(), inflater, null);
                gridView34.setAdapter(adapter34);

                break;
        }

        // Returned to initData, which adds it as the only child of contentView.
        return bodyLayout;
    }
}
