/*
 * Builds one of several exit-prompt layouts in code inside this RelativeLayout, chosen by the
 * constructor's type and, for the poster type, by screen orientation. Each builder assembles
 * nested layouts sized in dp times AdSize.getDensity(), fills them with drawables looked up by
 * name through AdNetworkSwitch.getResourceId, and adds the finished tree to this view. The ad
 * layouts read their app or poster data from ExitAdStore and log display and click events through
 * AdNetworkSwitch.logEvent. The three listener fields are shared by all builders: yes buttons call
 * the exit listener, cancel and close buttons call the cancel listener, and the optional more
 * button calls the more listener, each skipped when null.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.d.act.OnExit;
import us.evsavo.common.a.d.act.OnMore;
import us.evsavo.common.a.d.act.OnNo;

/**
 * 退出对话框
 */
public class ExitDialog extends RelativeLayout {

    /**
     * These fields are read when a button is clicked, not when it is built, so every click uses
     * the listener stored at that moment; a null listener turns the matching click into a no-op.
     */
    private OnExit exitListener = null;
    private OnNo cancelListener = null;
    private OnMore moreListener = null;

    /**
     * 构造函数
     */
    public ExitDialog(Context context, int type, OnExit exitListener, OnNo cancelListener, OnMore moreListener) {
        super(context);
        // The listeners are stored before any builder runs, so the click handlers the builders
        // attach can reach them through these fields.
        this.exitListener = exitListener;
        this.cancelListener = cancelListener;
        this.moreListener = moreListener;
        // TYPE_PLAIN gives the bare prompt and TYPE_ITEMS the prompt with one or two app rows.
        // TYPE_POSTER gives the side-by-side record layout when AdSize reports landscape, and the
        // full-screen quit layout otherwise. Any other type adds nothing, leaving this view empty.
        switch (type) {
            case ExitAdDialog.TYPE_PLAIN:
                buildExitDialog(context);
                break;
            case ExitAdDialog.TYPE_ITEMS:
                buildItemExitDialog(context);
                break;
            case ExitAdDialog.TYPE_POSTER:
                if (AdSize.isLandscape()) {
                    buildRecordExitDialog(context);
                } else {
                    buildQuitScreen(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建普通的退出对话框
     */
    public void buildExitDialog(Context context) {
        // Builds a 320 x 160 dp panel centered in a full-size root, with the question text
        // centered, a bottom row of yes, optional more and cancel buttons, and an invisible close
        // area at the top right. At density 1.5 the panel is 480 x 240 px.
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_bg_dialog"));
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams((int) (320f * AdSize.getDensity()), (int) (160f * AdSize.getDensity()));
        rllp.addRule(CENTER_IN_PARENT);
        root.addView(rl, rllp);

        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (50f * AdSize.getDensity()));
        textlp.addRule(CENTER_IN_PARENT);
        TextView text = new TextView(context);
        text.setText("Are you sure to exit?");
        text.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        text.setTextColor(0xFF000000);
        text.setTextSize(18.0f);
        // TOP gravity only places the text at the top of its own 50 dp tall box; the box itself is
        // centered in the panel by the rule on textlp.
        text.setGravity(Gravity.TOP);
        rl.addView(text, textlp);

        // The row fills the whole panel, but BOTTOM gravity pushes its buttons down, so they sit
        // 20 dp above the panel's lower edge and 20 dp in from each side, under the centered text.
        RelativeLayout.LayoutParams hllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        hllp.setMargins((int) (20f * AdSize.getDensity()), 0, (int) (20f * AdSize.getDensity()), (int) (20f * AdSize.getDensity()));
        LinearLayout hl = new LinearLayout(context);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        hl.setGravity(Gravity.BOTTOM);
        rl.addView(hl, hllp);

        LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // All buttons in the row share this params object with weight 1, so the row's spare width
        // is split equally among them whether it holds two buttons or three.
        buttonlp.weight = 1;
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        hl.addView(yesButton, buttonlp);

        // The more button is created only when ExitPromptDialog.isMoreEnabled() is true at build
        // time; otherwise the row holds just yes and cancel.
        if (ExitPromptDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            hl.addView(moreButton, buttonlp);
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }

        ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_cancel"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        hl.addView(cancelButton, buttonlp);

        // The close control is a transparent 50 x 50 dp Button aligned to the panel's top-right
        // corner, an invisible hit area over the background drawable; tapping it runs the same
        // cancel path as the cancel button.
        RelativeLayout.LayoutParams closelp = new RelativeLayout.LayoutParams(
                (int) (50f * AdSize.getDensity()), (int) (50f * AdSize.getDensity()));
        closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Button close = new Button(context);
        close.setBackgroundColor(Color.TRANSPARENT);
        rl.addView(close, closelp);

        this.addView(root, rootlp);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In this layout the yes button finishes AdManager2.activity itself and only then
                // notifies the exit listener; the yes buttons of the other layouts only notify the
                // listener.
                AdManager2.activity.finish();
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });

    }

    /**
     * 创建带免费游戏的退出对话框
     */

    public void buildItemExitDialog(Context context) {
        // The op_exit0 display event is logged as soon as building starts, before any entry is
        // read.
        AdNetworkSwitch.logEvent(context, "op_exit0");
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        List<AppEntry> items = ExitAdStore.getEntries();

        // 最多能显示两个Item
        int missingRowHeight = 0;
        AppEntry entry1 = null;
        AppEntry entry2 = null;
        // With exactly one entry, it is shown alone and missingRowHeight becomes 90, the height of
        // one row, so the panel can shrink. Otherwise RandomUtil.randomIndices picks two indices
        // in the range bounded by 0 and size - 1, and both entries are shown.
        if (items.size() == 1) {
            missingRowHeight = 90;
            entry1 = items.get(0);
        } else {
            int[] selected = RandomUtil.randomIndices(0, items.size() - 1, 2);
            entry1 = items.get(selected[0]);
            entry2 = items.get(selected[1]);
        }

        RelativeLayout rl = new RelativeLayout(context);
        rl.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_bg_dialog"));
        // With one entry, missingRowHeight is 90: the panel shrinks from 320 dp to 230 dp; with two
        // or more, it stays 0 and the panel is the full 320 dp. On a density of 2.0 that is
        // 460 px against 640 px.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams((int) (320f * AdSize.getDensity()), (int) ((320 - missingRowHeight) * AdSize.getDensity()));
        rllp.addRule(CENTER_IN_PARENT);
        root.addView(rl, rllp);

        // The first row is a 280 x 90 dp strip placed 35 dp below the panel top; with its 20 dp
        // side margins it spans the 320 dp panel exactly (20 + 280 + 20).
        RelativeLayout in1 = new RelativeLayout(context);
        in1.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_itembg_d"));
        RelativeLayout.LayoutParams in1lp = new RelativeLayout.LayoutParams((int) (280f * AdSize.getDensity()), (int) (90f * AdSize.getDensity()));
        in1lp.setMargins((int) (20f * AdSize.getDensity()), (int) (35f * AdSize.getDensity()), (int) (20f * AdSize.getDensity()), 0);
        rl.addView(in1, in1lp);

        // The free button is aligned to the row's right edge and centered vertically within the 90
        // dp row.
        RelativeLayout.LayoutParams free1lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        free1lp.addRule(CENTER_VERTICAL);
        free1lp.addRule(ALIGN_PARENT_RIGHT);

        // The icon is 60 dp square, 10 dp from the row's top and left. Title and description start
        // at 85 dp, which leaves 15 dp after the icon's right edge at 70 dp (10 + 60).
        RelativeLayout.LayoutParams icon1lp = new RelativeLayout.LayoutParams(
                (int) (60f * AdSize.getDensity()), (int) (60f * AdSize.getDensity()));
        icon1lp.setMargins((int) (10f * AdSize.getDensity()), (int) (10f * AdSize.getDensity()), (int) (10f * AdSize.getDensity()), 0);

        RelativeLayout.LayoutParams title1lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title1lp.setMargins((int) (85f * AdSize.getDensity()), (int) (10f * AdSize.getDensity()), 0, 0);

        RelativeLayout.LayoutParams des1lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The description starts 40 dp down, below the title, and keeps an 85 dp right margin on
        // the side where the free button sits; setSingleLine below keeps a long description to one
        // line.
        des1lp.setMargins((int) (85f * AdSize.getDensity()), (int) (40f * AdSize.getDensity()), (int) (85f * AdSize.getDensity()), 0);

        ImageButton free1 = new ImageButton(context);
        free1.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_b_free"));
        free1.setBackgroundColor(Color.TRANSPARENT);
        in1.addView(free1, free1lp);
        // The package name is copied into a final local so the anonymous handler can capture it. A
        // tap logs op_exit0_click, then passes the package to AdNetworkSwitch.openPackage.
        final String packageName = entry1.packageName;
        free1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdNetworkSwitch.logEvent(context, "op_exit0_click");
                AdNetworkSwitch.openPackage(context, packageName);
            }
        });

        ImageView icon1 = new ImageView(context);
        // The icon is fetched through AdNetworkSwitch.loadBitmap under a key made from the hash of
        // the URL's last path segment. For an iconUrl ending in files/icon.png, the key is img-
        // followed by the hash of icon.png, so URLs ending in the same file name give the same
        // key. With no '/' at all, or only one at index 0, the whole URL is hashed instead.
        try {
            // 缓存图标以URL中的文件名为键
            String key = "img-" + entry1.iconUrl.hashCode();
            int idx = entry1.iconUrl.lastIndexOf('/');
            if (idx > 0) {
                key = "img-" + entry1.iconUrl.substring(idx + 1).hashCode();
            }
            Bitmap bmp = AdNetworkSwitch.loadBitmap(key);
            // A null bitmap falls back to a bundled default icon. A null iconUrl throws on
            // hashCode, and the empty catch then leaves the ImageView without an image while the
            // row is still built.
            if (bmp != null) {
                icon1.setImageBitmap(bmp);
            } else {
                icon1.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_m_icon"));
            }
        } catch (Exception e) {
        }
        in1.addView(icon1, icon1lp);

        TextView title1 = new TextView(context);
        title1.setText(entry1.title);
        title1.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        title1.setTextColor(0xFFFFFFFF);
        title1.setTextSize(16.0f);
        in1.addView(title1, title1lp);

        TextView description1 = new TextView(context);
        description1.setText(entry1.description);
        description1.setSingleLine();
        description1.setTextColor(0xFFFFFFFF);
        description1.setTextSize(12.0f);
        in1.addView(description1, des1lp);


        // missingRowHeight doubles as the flag for whether a second entry was picked. Zero
        // means two entries, so the second row is built; 90 means a single entry, and entry2 stays
        // null and is never read.
        if (missingRowHeight == 0) {
            // The second row matches the first but starts 130 dp from the top: the 35 dp offset,
            // the 90 dp first row and a 5 dp gap. It ends at 220 dp, leaving the lower 100 dp of
            // the 320 dp panel for the prompt and buttons.
            RelativeLayout in2 = new RelativeLayout(context);
            in2.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_itembg_d"));
            RelativeLayout.LayoutParams in2lp = new RelativeLayout.LayoutParams((int) (280f * AdSize.getDensity()), (int) (90f * AdSize.getDensity()));
            in2lp.setMargins((int) (20f * AdSize.getDensity()), (int) (130f * AdSize.getDensity()), (int) (20f * AdSize.getDensity()), 0);
            rl.addView(in2, in2lp);

            RelativeLayout.LayoutParams title2lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            title2lp.setMargins((int) (85f * AdSize.getDensity()), (int) (10f * AdSize.getDensity()), 0, 0);

            RelativeLayout.LayoutParams des2lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            des2lp.setMargins((int) (85f * AdSize.getDensity()), (int) (40f * AdSize.getDensity()), (int) (85f * AdSize.getDensity()), 0);

            ImageButton free2 = new ImageButton(context);
            free2.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_b_free"));
            free2.setBackgroundColor(Color.TRANSPARENT);
            // The free button and the icon reuse the first row's free1lp and icon1lp objects,
            // while title2lp and des2lp are new objects with the same values as the first row's.
            in2.addView(free2, free1lp);
            final String packageName2 = entry2.packageName;
            // Unlike the first row's button, this one opens the package without logging a click
            // event.
            free2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AdNetworkSwitch.openPackage(context, packageName2);
                }
            });

            ImageView icon2 = new ImageView(context);
            try {
                String key = "img-" + entry2.iconUrl.hashCode();
                int idx = entry2.iconUrl.lastIndexOf('/');
                if (idx > 0) {
                    key = "img-" + entry2.iconUrl.substring(idx + 1).hashCode();
                }
                Bitmap bmp = AdNetworkSwitch.loadBitmap(key);
                if (bmp != null) {
                    icon2.setImageBitmap(bmp);
                } else {
                    icon2.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_m_icon"));
                }
            } catch (Exception e) {
            }
            in2.addView(icon2, icon1lp);

            TextView title2 = new TextView(context);
            title2.setText(entry2.title);
            title2.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
            title2.setTextColor(0xFFFFFFFF);
            title2.setTextSize(16.0f);
            in2.addView(title2, title2lp);

            TextView description2 = new TextView(context);
            description2.setText(entry2.description);
            description2.setSingleLine();
            description2.setTextColor(0xFFFFFFFF);
            description2.setTextSize(12.0f);
            in2.addView(description2, des2lp);

        }

        // The question is anchored to the panel bottom with a 45 dp margin, so its 50 dp box spans
        // from 95 dp to 45 dp above the bottom. In the 320 dp panel that begins at 225 dp, below
        // the rows ending at 220 dp; in the 230 dp one-row panel it begins at 135 dp, below the
        // row ending at 125 dp.
        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (50f * AdSize.getDensity()));
        textlp.addRule(CENTER_HORIZONTAL);
        textlp.addRule(ALIGN_PARENT_BOTTOM);
        textlp.setMargins(0, 0, 0, (int) (45f * AdSize.getDensity()));
        TextView text = new TextView(context);
        text.setText("Are you sure to exit?");
        text.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        text.setTextColor(0xFF000000);
        text.setTextSize(18.0f);
        rl.addView(text, textlp);

        // As in the plain dialog, the button row fills the panel and uses BOTTOM gravity, but its
        // bottom margin is only 10 dp, which puts the buttons under the question text.
        RelativeLayout.LayoutParams hllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        hllp.setMargins((int) (20f * AdSize.getDensity()), 0, (int) (20f * AdSize.getDensity()), (int) (10f * AdSize.getDensity()));
        LinearLayout hl = new LinearLayout(context);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        hl.setGravity(Gravity.BOTTOM);
        rl.addView(hl, hllp);


        LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonlp.weight = 1;
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        hl.addView(yesButton, buttonlp);

        if (ExitPromptDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            hl.addView(moreButton, buttonlp);
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }

        ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_cancel"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        hl.addView(cancelButton, buttonlp);

        RelativeLayout.LayoutParams closelp = new RelativeLayout.LayoutParams(
                (int) (50f * AdSize.getDensity()), (int) (50f * AdSize.getDensity()));
        closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Button close = new Button(context);
        close.setBackgroundColor(Color.TRANSPARENT);
        rl.addView(close, closelp);

        this.addView(root, rootlp);

        // Here the yes button only notifies the exit listener; this layout does not finish the
        // activity.
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
    }

    /**
     * 创建全屏
     */
    public void buildQuitScreen(Context context) {
        // The portrait poster layout logs op_exit1 when built; the landscape record layout logs
        // the same event name, so both are counted under it.
        AdNetworkSwitch.logEvent(context, "op_exit1");

        RelativeLayout root = new RelativeLayout(context);
        // The root covers the full screen with a dark gray whose alpha byte is 0xd5, 213 of 255,
        // so content behind it still shows faintly.
        root.setBackgroundColor(0xd5303030);
        RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // The title image is centered horizontally at the top of the root, and the 48 dp button
        // bar is pinned to its bottom; the poster's margins below keep it between the two.
        RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titlelp.addRule(CENTER_HORIZONTAL);
        ImageView title = new ImageView(context);
        title.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_quit_title"));
        root.addView(title, titlelp);

        RelativeLayout.LayoutParams bottomlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) (48f * AdSize.getDensity()));
        bottomlp.addRule(ALIGN_PARENT_BOTTOM);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(bottom, bottomlp);

        LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonlp.weight = 1;
        // Each bar button keeps 15 dp on each side and 5 dp above and below, and with weight 1 the
        // buttons share the bar's spare width evenly.
        buttonlp.setMargins((int) (15f * AdSize.getDensity()), (int) (5f * AdSize.getDensity()),
                (int) (15f * AdSize.getDensity()), (int) (5f * AdSize.getDensity()));
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        bottom.addView(yesButton, buttonlp);

        if (ExitPromptDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            bottom.addView(moreButton, buttonlp);
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }

        ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_cancel"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        bottom.addView(cancelButton, buttonlp);

        // The poster fills the root minus margins: 90 dp at the sides and 81 dp at top and bottom
        // on tablets, 30 dp and 55 dp otherwise. At density 2 a phone loses 60 px per side and 110
        // px at top and bottom, and the 55 dp bottom margin clears the 48 dp button bar.
        RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        if (AdSize.isTablet) {
            imagelp.setMargins((int) (90f * AdSize.getDensity()), (int) (81f * AdSize.getDensity()), (int) (90f * AdSize.getDensity()), (int) (81f * AdSize.getDensity()));
        } else {
            imagelp.setMargins((int) (30f * AdSize.getDensity()), (int) (55f * AdSize.getDensity()), (int) (30f * AdSize.getDensity()), (int) (55f * AdSize.getDensity()));
        }

        RelativeLayout image = new RelativeLayout(context);
        // The frame drawable name is built by appending the result of RandomUtil.nextInt(6) to a
        // fixed prefix, so separate builds can show different frames behind the ad image.
        image.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_f_" + RandomUtil.nextInt(6)));
        root.addView(image, imagelp);

        RelativeLayout.LayoutParams adImagelp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        ImageView adImage = new ImageView(context);
        image.addView(adImage, adImagelp);
        // The ad picture is decoded from the image path of ExitAdStore's current entry.
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the resulting
        // drawable then draws nothing over the frame.
        adImage.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(ExitAdStore.getCurrent().imagePath)));

        // A 70 dp logo sits in the poster's top-right corner, and the switch below sets one of
        // three logo drawables for the results 0, 1 and 2.
        RelativeLayout.LayoutParams logolp = new RelativeLayout.LayoutParams((int) (70f * AdSize.getDensity()), (int) (70f * AdSize.getDensity()));
        logolp.addRule(ALIGN_PARENT_RIGHT);

        ImageView logoImage = new ImageView(context);
        image.addView(logoImage, logolp);

        switch (RandomUtil.nextInt(3)) {
            case 0:
                logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_1"));
                break;
            case 1:
                logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_2"));
                break;
            case 2:
                logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_3"));
                break;
        }

        this.addView(root, rootlp);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
        // The handler calls ExitAdStore.getCurrent() again at click time, so the URL and target
        // opened belong to whatever entry is current then. It logs op_exit1_click before opening.
        adImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdNetworkSwitch.logEvent(context, "op_exit1_click");
                AdNetworkSwitch.openTarget(context, ExitAdStore.getCurrent().clickUrl, ExitAdStore.getCurrent().clickTarget);
            }
        });
    }

    /**
     * 创建横屏模式的记录页面。
     */
    public void buildRecordExitDialog(Context context) {
        // Builds the landscape layout: a translucent full-screen root holding a horizontally
        // centered row with the framed poster on the left and a column on the right. The column
        // holds the ad title, a random tagline, stars, get and more buttons, and below them the
        // exit question with yes and cancel.
        AdNetworkSwitch.logEvent(context, "op_exit1");

        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(0xd5303030);
        RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        RelativeLayout rl = new RelativeLayout(context);
        root.addView(rl, rootlp);

        RelativeLayout.LayoutParams hllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        hllp.addRule(CENTER_HORIZONTAL);
        LinearLayout hl = new LinearLayout(context);
        hl.setGravity(Gravity.CENTER);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        rl.addView(hl, hllp);

        // Both panel widths come from AdSize.getScreenHeight(): the poster is 70% of it, and the
        // right column is 7/8 of the poster width. For a 1080 px height the poster is 756 px wide
        // and the column 661 px, since 756 * 7 / 8 is 661.5 and integer division drops the
        // fraction.
        int width = (int) (0.7 * AdSize.getScreenHeight());
        LinearLayout.LayoutParams leftlp = new LinearLayout.LayoutParams(width, LayoutParams.FILL_PARENT);
        RelativeLayout left = new RelativeLayout(context);
        left.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_f_" + RandomUtil.nextInt(6)));
        hl.addView(left, leftlp);

        RelativeLayout.LayoutParams adImagelp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        ImageView adImage = new ImageView(context);
        left.addView(adImage, adImagelp);
        adImage.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(ExitAdStore.getCurrent().imagePath)));
        // A poster tap works as in the portrait layout: it logs op_exit1_click and opens the
        // current entry's click URL and target, both read at click time.
        adImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdNetworkSwitch.logEvent(context, "op_exit1_click");
                AdNetworkSwitch.openTarget(context, ExitAdStore.getCurrent().clickUrl, ExitAdStore.getCurrent().clickTarget);
            }
        });

        // The logo here is 45 dp rather than the portrait layout's 70 dp, chosen at random from
        // the same three drawables.
        RelativeLayout.LayoutParams logolp = new RelativeLayout.LayoutParams(
                (int) (45f * AdSize.getDensity()), (int) (45f * AdSize.getDensity()));
        logolp.addRule(ALIGN_PARENT_RIGHT);

        ImageView logoImage = new ImageView(context);
        left.addView(logoImage, logolp);

        switch (RandomUtil.nextInt(3)) {
            case 0:
                logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_1"));
                break;
            case 1:
                logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_2"));
                break;
            case 2:
                logoImage.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_3"));
                break;
        }

        LinearLayout.LayoutParams rightlp = new LinearLayout.LayoutParams(width * 7 / 8, LayoutParams.FILL_PARENT);
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        hl.addView(right, rightlp);

        // down and con3 both use downlp, which has FILL_PARENT height and weight 1, so the right
        // column's height is split into two equal halves. The upper half pushes the ad content to
        // its bottom, and the lower half holds the exit controls.
        LinearLayout.LayoutParams downlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        downlp.weight = 1;
        RelativeLayout down = new RelativeLayout(context);
        down.setGravity(Gravity.BOTTOM);
        right.addView(down, downlp);

        LinearLayout.LayoutParams con1lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout con1 = new LinearLayout(context);
        con1.setGravity(Gravity.CENTER);
        con1.setOrientation(LinearLayout.VERTICAL);
        down.addView(con1, con1lp);

        // The title text is the current entry's title, read once at build time.
        TextView title = new TextView(context);
        title.setText(ExitAdStore.getCurrent().title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD_ITALIC));
        title.setGravity(Gravity.CENTER);
        con1.addView(title);

        // textlp is shared by the tagline and the star image, so each sits 10 dp below the view
        // above it.
        LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textlp.setMargins(0, (int) (10f * AdSize.getDensity()), 0, 0);
        TextView text = new TextView(context);
        // One of three fixed taglines is set per build, picked by a random result that the switch
        // handles as 0, 1 or 2.
        switch (RandomUtil.nextInt(3)) {
            case 0:
                text.setText("Come on,play with your friends!!");
                break;
            case 1:
                text.setText("Wow,can you break the record?");
                break;
            case 2:
                text.setText("Oh,Your friends break a new record!!");
                break;
        }
        text.setTextColor(Color.WHITE);
        text.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.ITALIC));
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        con1.addView(text, textlp);

        ImageView star = new ImageView(context);
        star.setBackgroundResource(AdNetworkSwitch.getResourceId(context, "evsavo_d_stars"));
        con1.addView(star, textlp);

        LinearLayout.LayoutParams con2lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 20 dp top margin separates the get and more buttons from the star image.
        con2lp.setMargins(0, (int) (20f * AdSize.getDensity()), 0, 0);
        LinearLayout con2 = new LinearLayout(context);
        con2.setGravity(Gravity.CENTER);
        con2.setOrientation(LinearLayout.HORIZONTAL);
        con1.addView(con2, con2lp);

        ImageButton getButton = new ImageButton(context);
        getButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_b_get"));
        getButton.setBackgroundColor(Color.TRANSPARENT);
        con2.addView(getButton);

        if (ExitPromptDialog.isMoreEnabled()) {
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            con2.addView(moreButton);
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }

        // The get button does the same as a poster tap: it logs op_exit1_click, then opens the
        // current entry's click URL and target.
        getButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdNetworkSwitch.logEvent(context, "op_exit1_click");
                AdNetworkSwitch.openTarget(context, ExitAdStore.getCurrent().clickUrl, ExitAdStore.getCurrent().clickTarget);
            }
        });

        RelativeLayout con3 = new RelativeLayout(context);
        right.addView(con3, downlp);

        // The yes and cancel row is centered horizontally and pinned 20 dp above the bottom of the
        // lower half.
        RelativeLayout.LayoutParams con3lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        con3lp.addRule(ALIGN_PARENT_BOTTOM);
        con3lp.addRule(CENTER_HORIZONTAL);
        con3lp.setMargins(0, 0, 0, (int) (20f * AdSize.getDensity()));
        LinearLayout con4 = new LinearLayout(context);
        con4.setGravity(Gravity.CENTER);
        con4.setOrientation(LinearLayout.HORIZONTAL);
        con3.addView(con4, con3lp);

        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        con4.addView(yesButton);

        ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(AdNetworkSwitch.getResourceId(context, "evsavo_exit_cancel"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        con4.addView(cancelButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitEvent();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });

        // The question sits 85 dp above the bottom of the lower half, above the button row that
        // starts 20 dp up. This layout adds no close area, so cancelling goes through the cancel
        // button.
        RelativeLayout.LayoutParams textlp2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textlp2.addRule(ALIGN_PARENT_BOTTOM);
        textlp2.addRule(CENTER_HORIZONTAL);
        textlp2.setMargins(0, 0, 0, (int) (85f * AdSize.getDensity()));
        TextView text2 = new TextView(context);
        text2.setText("Are you sure to exit?");
        text2.setGravity(Gravity.CENTER);
        text2.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.ITALIC));
        text2.setTextColor(Color.GRAY);
        text2.setTextSize(16);
        text2.setGravity(Gravity.TOP);
        con3.addView(text2, textlp2);

        this.addView(root, rootlp);
    }
}
