/*
 * Shows saved ruler measurements as cards in a panel that slides in and out, and lets the user
 * rename, share, swipe away or clear them, and edit a default save title. init inflates the
 * layouts, wires click, swipe and text listeners, and preloads the panel animations. setView (run
 * from onResume) reads the list from DataBase and builds a new ClipCardAdapter on that same list
 * object, which the clips field also holds. The adapter writes each change both to that list and
 * to the database. add, swipe deletion and clear-all all use clipCardAdapter, so they need setView
 * to have run first. show plays the appear and slide-in animations; hide plays slide-out, whose
 * listener fades the background and hides the panel.
 */
package org.calbetec.rulerpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecyclerList extends RelativeLayout implements View.OnClickListener{

    /**
     * Duration in milliseconds of each row's fade-in in setAnimation.
     */
    private static int TRANSLATION_FAST = 400;
    /**
     * Holds the application context, so code that needs an Activity casts getContext() instead.
     */
    protected Context context;

    private DataBase dataBase;
    private Settings settings;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecList;
    private LinearLayout mRecLayout;
    private EditText mTitle;
    private ClipCardAdapter clipCardAdapter;

    private RecyclerViewTouchListener swipeDeleteTouchListener;
    private List<RulerItem> clips;
    /**
     * Items picked by one swipe dismissal; clearDeleteQueue empties it after each pass.
     */
    private ArrayList<RulerItem> deleteQueue = new ArrayList<>();

    private View mBackground;
    private CardView mCardView;
    private Animation appear, disappear, slideIn, slideOut;

    /**
     * Unit labels read once from resources and used in every row's text and share string.
     */
    private String textMeasureCM = "";
    private String textMeasureInch = "";

    public RecyclerList(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RecyclerList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        this.context = context.getApplicationContext();

        inflate(context, R.layout.recycler_layout, this);

        dataBase = DataBase.getInstance(this.context);
        settings = Settings.getInstance(this.context);

        textMeasureCM = context.getString(R.string.cm);
        textMeasureInch = context.getString(R.string.inch);

        mRecLayout = findViewById(R.id.recycler_layout);

        // Empties the container in recycler_layout so that recycler_list, inflated next, is its
        // only content.
        mRecLayout.removeAllViewsInLayout();
        LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.recycler_list, mRecLayout, true);

        mRecList = findViewById(R.id.cardList);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        mRecList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecList.setLayoutManager(linearLayoutManager);

        mBackground = findViewById(R.id.recycler_background_layout);
        mBackground.setOnClickListener(this);

        mCardView =  findViewById(R.id.recycler_card_view);

        findViewById(R.id.id_recycler_back).setOnClickListener(this);
        findViewById(R.id.id_recycler_clear_all).setOnClickListener(this);

        // Every row can be swiped. Dismissed positions are turned into items before anything is
        // removed, and removal then goes by identity, so deleting one row cannot shift the index
        // of the next.
        swipeDeleteTouchListener = new RecyclerViewTouchListener(context, mRecList, R.id.main_view, R.id.main_background_view,
                new RecyclerViewTouchListener.SwipeListener() {
                    @Override
                    public boolean canSwipe(int position) {
                        return true;
                    }

                    @Override
                    public void onDismissedBySwipe(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        // Positions index clips, the same list the adapter holds.
                        for (int position : reverseSortedPositions) {
                            deleteQueue.add(clips.get(position));
                        }
                        clearDeleteQueue();
                    }
                });
        mRecList.addOnItemTouchListener(swipeDeleteTouchListener);

        mTitle =  findViewById(R.id.input_title);

        // The field starts with the stored save title, and afterTextChanged writes each edit back
        // to Settings.
        mTitle.setText(settings.getSaveTitle());
        mTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                settings.setSaveTitle(editable.toString());
            }
        });


        appear = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.appear);
        disappear = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.disappear);
        slideIn = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.move_right);
        slideOut = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.move_left);
        // Hiding runs in stages: the background fade starts together with the card slide, and the
        // panel only becomes INVISIBLE when the slide ends, so it stays on screen until then.
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBackground.startAnimation(disappear);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reloads the list from the database on every call and replaces the adapter.
     */
    public void onResume() {
        setView();
    }

    /**
     * Each adapter.remove deletes the row from both the list and the database. A full refresh
     * follows, and the queue is then emptied so the next swipe starts fresh.
     */
    private void clearDeleteQueue() {
        for (RulerItem item : deleteQueue) {
            clipCardAdapter.remove(item);
        }
        clipCardAdapter.notifyDataSetChanged();
        deleteQueue.clear();
    }

    /**
     * Puts the item at the top; the adapter also stores it in the database and gives it its id.
     */
    public void add(@NonNull RulerItem item) {
        clipCardAdapter.add(0, item);
    }


    /**
     * A new adapter per call also resets allowAnimate, so rows fade in again after each reload.
     */
    protected void setView() {

        clips = dataBase.getRulerMeasuring();
        clipCardAdapter = new ClipCardAdapter(clips, context);
        mRecList.setAdapter(clipCardAdapter);
    }

    @Override
    public void onClick(View v) {
        // The back button and a tap on the dimmed background both hide the panel. Clear-all asks
        // for confirmation only when no swipe is in progress and there is at least one row. Its
        // cast assumes the view was created with an Activity context.
        switch (v.getId()) {
            case R.id.id_recycler_back:
            case R.id.recycler_background_layout: {
                hide();
            }
            break;
            case R.id.id_recycler_clear_all: {

                if (swipeDeleteTouchListener.isNotSwiping() && clipCardAdapter.getItemCount() > 0) {
                    showDeleteAll((Activity) getContext());
                }
            }
            break;
        }
    }

    /**
     * The panel is made visible first, then the background fades in while the card slides in.
     */
    public void show() {
        setVisibility(VISIBLE);
        mBackground.startAnimation(appear);
        mCardView.startAnimation(slideIn);

    }
    public void hide() {
        mCardView.startAnimation(slideOut);
    }

    /**
     * Builds a confirm dialog from clean_all_dialog. The buttons are looked up in that inflated
     * view after show. Yes clears every row and database record; No only closes the dialog.
     */
    public void showDeleteAll(Activity activity) {

        AlertDialog.Builder clearDialog = new AlertDialog.Builder(activity);

        View v = activity.getLayoutInflater().inflate(R.layout.clean_all_dialog, null);
        clearDialog.setView(v);

        final AlertDialog dialog = clearDialog.create();
        dialog.show();

        TextView btnYes = v.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clipCardAdapter != null) clipCardAdapter.removeAll();
                dialog.dismiss();
            }
        });

        TextView btnNo = v.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Binds the measurement list to card rows and keeps the list, the RecyclerView and the
     * database in step for inserts and deletions.
     */
    public class ClipCardAdapter extends RecyclerView.Adapter<ClipCardAdapter.ClipCardViewHolder> {

        private Context context;
        private List<RulerItem> rulerItemList;
        /**
         * True only for about the first 100 ms after creation; while true, bound rows fade in.
         */
        private boolean allowAnimate = true;

        public class ClipCardViewHolder extends RecyclerView.ViewHolder {

            protected TextView vTime,  vDate;
            protected TextView vTitle, vDescription;
            protected TextView vMeasuringNumber, vMeasureText, vShortText;
            protected String vShareText = "";
            protected EMeasure vMeasure = EMeasure.CM;
            protected ImageButton vShareButton;
            protected View vMain;
            protected LinearLayout vBackground;

            /**
             * Database row id of the bound item; the title watcher uses it when saving an edited
             * title.
             */
            protected int id = 0;

            /**
             * True while setData fills the row, so the title watcher stores only the user's edits.
             */
            protected boolean binding = false;

            public ClipCardViewHolder(View v) {
                super(v);

                vTime = v.findViewById(R.id.recond_time);
                vDate = v.findViewById(R.id.recond_date);
                vTitle = v.findViewById(R.id.record_title);
                vDescription = v.findViewById(R.id.id_description);
                vMeasuringNumber = v.findViewById(R.id.text_number);
                vMeasureText = v.findViewById(R.id.text_measure);
                vShortText = v.findViewById(R.id.shor_text);
                vShareButton = v.findViewById(R.id.id_recycler_share);
                vBackground = v.findViewById(R.id.main_background_view);
                vMain = v;


                // Shares plain text as the row title, a dash, then vShareText, through the system
                // chooser.
                vShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s - %s", vTitle.getText().toString(), vShareText));
                        sendIntent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                        ((Activity)getContext()).startActivity(shareIntent);
                    }
                });

                vTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
                vTitle.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // setData's own setText is skipped, so the stored title keeps its full text
                        // while the row shows it cut.
                        if (binding) return;
                        // The in-memory item is updated too, found by adapter position, so a later
                        // rebind shows the new title instead of the old one.
                        dataBase.updateRulerMeasuring(id, vTitle.getText().toString());
                        if (rulerItemList != null) {
                            RulerItem item = rulerItemList.get(getAdapterPosition());
                            item.setTitle(vTitle.getText().toString());
                        }

                    }

                });

            }

            /**
             * Fills the row for one measurement. A height of 0 means a single length: only the
             * width is shown and the "w × h" hint is blanked. For CM the description gives the
             * inch conversion; for INCH it gives the centimetre one. Example: CM, width 12.5,
             * height 0 shows "12.50" and a share text starting "12.50 cm".
             */
            public void setData(@NonNull EMeasure measure, int id, @NonNull Date date, @NonNull String title, float width, float height) {
                vMeasure = measure;
                // id is the row that the title watcher updates when the user edits the title.
                this.id = id;

                switch (vMeasure) {
                    case CM: {
                        vMeasureText.setText(textMeasureCM);
                        if (height != 0) {
                            vDescription.setText(String.format("(%.2f\" × %.2f\")", Utils.cmToInch(width), Utils.cmToInch(height)));
                            vMeasuringNumber.setText(String.format("%.2f × %.2f", width, height));
                            vShareText = String.format("%.2f x %.2f %s  (%.2f\" x %.2f\")", width, height, textMeasureCM, Utils.cmToInch(width), Utils.cmToInch(height));
                            vShortText.setText("w × h");


                        } else {
                            vDescription.setText(String.format("(%.2f\")", Utils.cmToInch(width)));
                            vMeasuringNumber.setText(String.format("%.2f", width));
                            vShareText = String.format("%.2f %s  (%.2f\")", width, textMeasureCM, Utils.cmToInch(width));
                            vShortText.setText("");

                        }

                    }
                    break;
                    case INCH: {
                        vMeasureText.setText(textMeasureInch);
                        if (height != 0) {
                            vDescription.setText(String.format("(%.2f × %.2f %s)", Utils.inchToCm(width), Utils.inchToCm(height), textMeasureCM));
                            vMeasuringNumber.setText(String.format("%.2f\" × %.2f\"", width, height));
                            vShareText = String.format("%.2f\" x %.2f\" (%.2f x %.2f %s)", width, height, Utils.inchToCm(width), Utils.inchToCm(height), textMeasureCM);
                            vShortText.setText("w × h");
                        } else {
                            vDescription.setText(String.format("(%.2f %s)", Utils.inchToCm(width), textMeasureCM));
                            vMeasuringNumber.setText(String.format("%.2f\"", width));
                            vShareText = String.format("%.2f\" (%.2f %s)", width, Utils.inchToCm(width), textMeasureCM);
                            vShortText.setText("");
                        }
                    }
                    break;
                }

                vDate.setText(Utils.getFormatDate(context, date));
                vTime.setText(Utils.getFormatTime(context, date));
                binding = true;
                // The row shows the title shortened by stringLengthCut.
                vTitle.setText(Utils.stringLengthCut(title));
                binding = false;

            }


        }

        /**
         * Keeps a reference to the caller's list rather than a copy, so changes made here also
         * show in RecyclerList.clips.
         */
        public ClipCardAdapter(List<RulerItem> rulerItemList, Context context) {
            this.context = context;
            this.rulerItemList = rulerItemList;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // Only items bound shortly after the adapter is created get the fade-in animation
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    allowAnimate = false;
                }
            }, 100);

        }

        @Override
        public int getItemCount() {
            return rulerItemList.size();
        }

        @Override
        public void onBindViewHolder(ClipCardViewHolder holder, int i) {

            RulerItem item = rulerItemList.get(i);
            holder.setData(item.getMeasure(), item.getId(), item.getDate(), item.getTitle(), item.getWidth(), item.getHeight());
            holder.id = item.getId();

            // Rows bound while allowAnimate holds get a staggered fade-in.
            setAnimation(holder.vMain, i);

        }

        @Override
        public ClipCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item, viewGroup, false);

            return new ClipCardViewHolder(itemView);
        }

        /**
         * The database insert runs first so its generated id, cast to int, is on the item before
         * it enters the list. After the insert notice, a toast confirms the save and the list
         * scrolls to the top where the new row sits.
         */
        public void add(int position, RulerItem item) {
            long result = dataBase.insertRulerMeasuring(item);
            item.setId((int) result);
            rulerItemList.add(position, item);
            notifyItemInserted(position);

            Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }

        /**
         * Looks the item up with indexOf; an item that is not in the list is ignored and the
         * database is left unchanged.
         */
        public void remove(RulerItem item) {
            int position = rulerItemList.indexOf(item);
            if (position != -1) {
                remove(position);
                dataBase.deleteRulerMeasuring(item.getId());
            }
        }

        /**
         * Deletes all stored measurements, empties the list, and resets the title counter in
         * Settings to 0.
         */
        public void removeAll() {
            dataBase.deleteRulerAllMeasuring();
            rulerItemList.clear();
            notifyDataSetChanged();
            settings.setCountTitle(0);


        }

        /**
         * Changes only the list and the view; it does not touch the database.
         */
        public void remove(int position) {
            rulerItemList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Hides the row, then starts a fade-in after (position + 2) × 60 ms, so position 0 waits
         * 120 ms and position 3 waits 300 ms. The row is made visible again when the fade ends.
         */
        private void setAnimation(final View viewToAnimate, int position) {

            if (allowAnimate) {
                viewToAnimate.setVisibility(INVISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                animation.setDuration(TRANSLATION_FAST);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        viewToAnimate.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Stagger the fade-in by item position
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewToAnimate.startAnimation(animation);
                    }
                }, (position + 2) * 60);
            }
        }

    }


}
