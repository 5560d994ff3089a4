/*
 * Builds a record-entry form for a measurement. It inflates its layout, wires up the radio groups
 * and tag flow layouts, and fills the tag lists from CommonUtils generators. Yes/no radio groups
 * report through onChange, which sets the motion, food and drug flags and animates the matching
 * panel open or shut. The host reads the answers through getters that map selected tag positions
 * back to keys or codes, and checkNull validates only the sections flagged as present. Saving and
 * adding a drug go to listeners the host registers, and the feel tags are only filled when the
 * host calls one of the two public feel initializers.
 */
package com.fenletix.veanhealth.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.adapter.CornerRadiusTextAdapter;
import com.fenletix.veanhealth.adapter.TagExpressAdapter;
import com.fenletix.veanhealth.bean.ExpressionAndText;
import com.fenletix.veanhealth.bean.Medication;
import com.fenletix.veanhealth.bean.YzsStatus;
import com.fenletix.veanhealth.ui.flowlayout.TagFlowLayout;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.IDS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own radio-group and click listener, so every control wired in initView reports back
 * to onChange or onClick here.
 */
public class CommonDataGroup1 extends LinearLayout implements VeanRadioGroup.OnRadioButtonClickListener,View.OnClickListener {

    public static final int PLAY = 0x18;

    StringBuffer audioResult = new StringBuffer();
    OnAddDrugInterface mOnAddDrugInterface;
    TagFlowLayout fl_expression;
    //心情表情集合和适配器
    LinkedList<ExpressionAndText> mExpressionAndTexts;
    TagExpressAdapter mTagExpressAdapter;
    //Feel表情集合和适配器
    LinkedList<ExpressionAndText> mFells;
    TagExpressAdapter mFeelAdapter;

    boolean isHaveMotion;
    boolean isHaveFood;
    boolean isHaveDrug;
    String foodAmountStr;
    String foodPeriodStr;
    /**
     * Holds "YES" or "NO" from the half-hour-after-food radio group; it starts as "NO" in initData
     * and is what getMeasureFood returns.
     */
    String isHaveFoodHalfStr;
    String motionStateStr;
    int currHour;
    int currMovement;
    List<String> motionLogs;
    List<String> foodLogs;
    List<String> useDragLogs;
    /**
     * Creation time in epoch seconds, cast to int; used as the medication timestamp when no
     * separate medication time is set.
     */
    int recordAtTime;
    int measured_at;

    int recordAtTimeOfEvent;
    int recordAtTimeOfFood;

    /**
     * Zero means unset, and getMedication then falls back to recordAtTime.
     */
    int recordAtTimeOfMedication;
    /**
     * Creation date formatted as yyyy-MM-dd, copied into Medication.date.
     */
    String recordAtTimeAStr;
    /**
     * Panel heights in dp that pullOpen expands the movement, food and drug sections to. The
     * animation then switches to wrap_content, so a value far from the real content height shows
     * as a jump at the end.
     */
    int eventHeight = 226;
    int foodHeight = 322;
    int drugHeight = 139;

    Context mContext;
    LinearLayout llAudioRecord;
    LinearLayout llMovement;
    LinearLayout llFood;
    LinearLayout llUseDrug;
    TextView tvAudioInfo;
    EditText etHistoryNote;
    VeanRadioGroup vrgMovement;
    VeanRadioGroup vrgFood;
    VeanRadioGroup vrgUseDrug;
    VeanRadioGroup vrgMeasureAfterHalfHourFoodStatus;
    CustomNumberTextView tvUseDrugTime;
    RelativeLayout rlUseDrugTime;
    EditText editUseDrugContent;
    TextView tvUseDrugClickInsert;
    ImageView ivUseDrugClickInsert;
    Button btnSave;
    View vFood,vUseDrug;
    RelativeLayout rlSugarBeforeHalfHourFood;

    /**
     * Set by the host through setCurrDate; showSelectTimeDialog falls back to the current time
     * while it is still null.
     */
    Date currDate;
    YzsStatus statue;
    LinkedList<Integer> mSportDuration;
    CornerRadiusTextAdapter mSportDurationAdapter;
    LinkedList<ExpressionAndText> mSportIntensity;
    TagExpressAdapter mTagSportAdapter;
    LinkedList<ExpressionAndText> mFoodCategory;
    TagExpressAdapter mTagFoodAdapter;
    LinkedList<Integer> mFoodFullnessDegree;
    CornerRadiusTextAdapter mFullnessDegreeAdapter;
    TagFlowLayout tflSportIntensity;
    TagFlowLayout tflSportDuration;
    TagFlowLayout tflFoodCategory;
    TagFlowLayout tflABitFull;
    TagFlowLayout mgvMoodExpression;

    public CommonDataGroup1(Context context) {
        super(context);
        init(context);
    }

    public CommonDataGroup1(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    /**
     * Order matters here. The layout must be inflated before initView can find its children, and
     * initData writes into tvUseDrugTime, so it has to run after initView. The tag adapters are
     * attached last.
     */
    void init(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_common_data_group1,this);
        initView();
        initData();
        initMoodExpression();
        initSportIntensity();
        initSportDuration();
        initFoodCategory();
        initABitFull();
    }

    /**
     * Captures one Date so that the epoch seconds, the date string, the HH:mm shown for the drug
     * time and currHour all describe the same instant. The log lists start empty, and
     * SimpleDateFormat and Calendar use the device's default time zone.
     */
    private void initData(){
        Date date = new Date();
        // Dividing milliseconds by 1000 gives seconds, e.g. 1,700,000,000,000 ms becomes
        // 1,700,000,000, which still fits an int.
        recordAtTime = (int)(date.getTime()/1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        recordAtTimeAStr = simpleDateFormat.format(date);
        simpleDateFormat = new SimpleDateFormat("HH:mm");
        String time = simpleDateFormat.format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        currHour = calendar.get(Calendar.HOUR_OF_DAY);
        tvUseDrugTime.setText(time);
        isHaveFoodHalfStr = "NO";
        motionLogs = new LinkedList<>();
        foodLogs = new LinkedList<>();
        useDragLogs = new LinkedList<>();
    }

    /**
     * Binds the blood-pressure feel tags to the shared fl_expression flow and allows up to nine
     * picks. getBpFeelList reads positions against the same generator, so this variant must be the
     * one bound before that getter is used.
     */
    public void initBpFeellExpression(){
        mFells = CommonUtils.generateBPMeasureFeel();
        mFeelAdapter = new TagExpressAdapter(mFells, mContext);
        fl_expression.setAdapter(mFeelAdapter);
        fl_expression.setMaxSelectCount(9);
    }

    /**
     * ECG counterpart on the same fl_expression view. Whichever initializer runs last replaces the
     * adapter, and getEcgFeelList must be paired with this one.
     */
    public void initEcgFeelExpression(){
        mFells = CommonUtils.generateEcgMeasureFeel();
        mFeelAdapter = new TagExpressAdapter(mFells, mContext);
        fl_expression.setAdapter(mFeelAdapter);
        fl_expression.setMaxSelectCount(9);
    }

    /**
     * Single-choice mood picker; getMoodList maps the chosen position back to a key.
     */
    void initMoodExpression() {
        mExpressionAndTexts = CommonUtils.generateMeasureMood();
        mTagExpressAdapter = new TagExpressAdapter(mExpressionAndTexts, mContext);
        mgvMoodExpression.setAdapter(mTagExpressAdapter);
        mgvMoodExpression.setMaxSelectCount(1);
    }

    /**
     * Single-choice intensity tags, each cell a third of the screen wide and 93 dp tall with 40x40
     * icons. getSportIntensity relies on the generator's order for its index-to-code mapping.
     */
    void initSportIntensity(){
        mSportIntensity = CommonUtils.generateSportIntensity();
        mTagSportAdapter = new TagExpressAdapter(mSportIntensity, mContext);
        mTagSportAdapter.setRootSize(CommonUtils.getScreenWidth(mContext) / 3,  CommonUtils.dip2px(93));
        mTagSportAdapter.setImgSize(40,40);
        tflSportIntensity.setAdapter(mTagSportAdapter);
        tflSportIntensity.setMaxSelectCount(1);
    }

    void initSportDuration(){
        mSportDuration = CommonUtils.generateSportDuration();
        mSportDurationAdapter = new CornerRadiusTextAdapter(mSportDuration, mContext);
        mSportDurationAdapter.setRootSize((CommonUtils.getScreenWidth(mContext) / 3),  CommonUtils.dip2px(30));
        tflSportDuration.setAdapter(mSportDurationAdapter);
        tflSportDuration.setMaxSelectCount(1);
    }

    /**
     * setMaxSelectCount is not called here, so this flow keeps its own default limit; getFoodTypes
     * handles any number of selections.
     */
    void initFoodCategory(){
        mFoodCategory = CommonUtils.generateFoodCategory();
        mTagFoodAdapter = new TagExpressAdapter(mFoodCategory, mContext);
        mTagFoodAdapter.setRootSize(CommonUtils.getScreenWidth(mContext) / 3,  CommonUtils.dip2px(93));
        mTagFoodAdapter.setImgSize(40,40);
        tflFoodCategory.setAdapter(mTagFoodAdapter);
    }

    /**
     * Single-choice fullness options; getFoodAmount turns the chosen position into a 1-based code.
     */
    void initABitFull(){
        mFoodFullnessDegree = CommonUtils.generateFullnessDegree();
        mFullnessDegreeAdapter = new CornerRadiusTextAdapter(mFoodFullnessDegree, mContext);
        mFullnessDegreeAdapter.setRootSize((CommonUtils.getScreenWidth(mContext) / 3),  CommonUtils.dip2px(30));
        tflABitFull.setAdapter(mFullnessDegreeAdapter);
        tflABitFull.setMaxSelectCount(1);
    }

    // IDS.FIRST: the "yes" option was picked, IDS.SECOND: the "no" option
    @Override
    public void onChange(View view, int id, String msg) {
        // Dispatches on which radio group fired. The first three groups also animate their detail
        // panel, while the half-hour group only records a YES/NO string.
        if (view.getId() == R.id.vrg_movement) {
            isHaveMotion = IDS.FIRST == id;
            pullOpen(llMovement,id,eventHeight);
        }else if(view.getId() == R.id.vrg_food){
            isHaveFood = IDS.FIRST == id;
            pullOpen(llFood,id,foodHeight);
        }else if(view.getId() == R.id.vrg_use_drug){
            isHaveDrug = IDS.FIRST == id;
            pullOpen(llUseDrug,id,drugHeight);
        }else if(view.getId() == R.id.vrg_measure_after_half_hour_food_status){
            isHaveFoodHalfStr= IDS.FIRST == id? "YES":"NO";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_use_drug_time:
                showSelectTimeDialog(tvUseDrugTime);
                break;
            case R.id.btn_save:
                // Saving needs a registered listener. checkNull then blocks onSave when a section
                // flagged as present is incomplete, after it has shown its own toast.
                if(mOnSaveRecordInterface!=null) {
                    if (checkNull())
                        return;
                    mOnSaveRecordInterface.onSave();
                }
                break;
            // The text and the icon share one action: asking the host to add a drug.
            case R.id.tv_use_drug_click_insert:
            case R.id.iv_use_drug_click_insert:
                if(mOnAddDrugInterface!=null)
                    mOnAddDrugInterface.onAdd();
                break;
        }
    }

    public void setCurrDate(Date date){
        currDate = date;
    }
    public void setSaveBtnText(int id){
        btnSave.setText(id);
    }
    public void setBtnSavesetVisibility(int visibility){
        btnSave.setVisibility(visibility);
    }

    /**
     * Returns true on the first incomplete section, checking in the order motion, food, drug, and
     * shows one toast for it; sections answered "no" are skipped. The drug check calls
     * getMedication, which rebuilds useDragLogs from the text field as a side effect.
     */
    public boolean checkNull() {
        if(isHaveMotion&&getSportDuration()==null) {
            CommonUtils.showTipToast(mContext, "请将您的运动情况填写完整!");
            return true;
        }
        if(isHaveMotion&&getSportIntensity()==null) {
            CommonUtils.showTipToast(mContext, "请将您的运动情况填写完整!");
            return true;
        }
        if(isHaveFood&&getFoodTypes().isEmpty()) {
            CommonUtils.showTipToast(mContext, "请将您的饮食情况填写完整!");
            return true;
        }
        if(isHaveFood&&getFoodAmount()==null) {
            CommonUtils.showTipToast(mContext, "请将您的饮食情况填写完整!");
            return true;
        }
        if(isHaveDrug && Medication.checkNull(getMedication())) {
            CommonUtils.showTipToast(mContext, "请将您的用药情况填写完整!");
            return true;
        }
        return false;

    }

    /**
     * Only defaults currDate to the current time when setCurrDate has not supplied one.
     */
    private void showSelectTimeDialog(CustomNumberTextView tvUseDrugTime) {
        if(currDate==null)
            currDate = new Date();

    }

    /**
     * Animates the target's height over 400 ms. IDS.FIRST grows it from 0 to targetHeight dp,
     * IDS.SECOND shrinks it from its measured height to 0, and any other id leaves it alone. Each
     * frame writes into the same LayoutParams and reapplies them so that a new layout pass is
     * requested.
     */
    void pullOpen(final View target, int checkId, final int targetHeight){
        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)target.getLayoutParams();
        if(IDS.FIRST==checkId) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, CommonUtils.dip2px(targetHeight));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    llp.height = value;
                    target.setLayoutParams(llp);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once expanded, swaps the fixed height for match_parent by wrap_content so
                    // the panel fits its content. This also drops any margins or weight the
                    // original LayoutParams held.
                    target.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            valueAnimator.setDuration(400);
            valueAnimator.start();
        }else if(IDS.SECOND==checkId){
            // Starts from getMeasuredHeight, which is 0 if the panel has not been laid out yet.
            // There is no end listener, so the panel stays at height 0 until it is expanded again.
            ValueAnimator animator = ValueAnimator.ofInt(target.getMeasuredHeight(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    llp.height = value;
                    target.setLayoutParams(llp);
                }
            });
            animator.setDuration(400);
            animator.start();
        }
    }

    public void setOnAddDrugInterface(OnAddDrugInterface onAddDrugInterface){
        mOnAddDrugInterface = onAddDrugInterface;
    }
    OnSaveRecordInterface mOnSaveRecordInterface;
    public void setOnSaveRecordInterface(OnSaveRecordInterface onSaveRecordInterface){
        mOnSaveRecordInterface= onSaveRecordInterface;
    }

    /**
     * Maps each selected position to the key of a freshly generated mood list, relying on the
     * generator returning the order the adapter was built with; e.g. a selection of [2] yields
     * item 2's key. No selection gives an empty list.
     */
    public List<String> getMoodList() {
        List<Integer> icons = mgvMoodExpression.getSelectedList();
        List<String> strings = new ArrayList<>();
        for (int i =0;i<icons.size();i++){
            int icon = icons.get(i);
            String str = (CommonUtils.generateMeasureMood().get(icon)).key;
            strings.add(str);
        }
        return strings;
    }

    /**
     * Same position-to-key mapping against the blood-pressure feel list; only meaningful after
     * initBpFeellExpression.
     */
    public List<String> getBpFeelList() {
        List<Integer> icons = fl_expression.getSelectedList();
        List<String> strings = new ArrayList<>();
        for (int i =0;i<icons.size();i++){
            int icon = icons.get(i);
            String str = (CommonUtils.generateBPMeasureFeel().get(icon)).key;
            strings.add(str);
        }
        return strings;
    }
    /**
     * Same mapping against the ECG feel list; pair it with initEcgFeelExpression.
     */
    public List<String> getEcgFeelList() {
        List<ExpressionAndText> expressionAndTexts = CommonUtils.generateEcgMeasureFeel();
        List<Integer> icons = fl_expression.getSelectedList();
        List<String> strings = new ArrayList<>();
        for (int i =0;i<icons.size();i++){
            int icon = icons.get(i);
            String str = (CommonUtils.generateEcgMeasureFeel().get(icon)).key;
            strings.add(str);
        }
        return strings;
    }



    /**
     * Returns at the first selected index: 0 gives "SLIGHT", 1 gives "SEVERE" and any other index
     * gives "VIOLENT". It returns null when nothing is picked, which checkNull treats as
     * incomplete.
     */
    public String getSportIntensity(){
        List<Integer> selectedList = tflSportIntensity.getSelectedList();
        for (Integer selected:selectedList){
            if(selected ==0){
                return "SLIGHT";
            }else if(selected==1){
                return "SEVERE";
            }else {
                return "VIOLENT";
            }
        }
        return null;
    }

    /**
     * Returns the 1-based code of the selected duration ("1".."3", as CommonUtils.getSportDuring
     * reads it), not the duration value; null when nothing is selected.
     */
    public String getSportDuration(){
        List<Integer> selectedList = tflSportDuration.getSelectedList();
        for (Integer selected:selectedList){
            return (selected + 1) + "";
        }
        return null;
    }

    /**
     * Returns null when the drug answer is no. Otherwise it stamps the creation date and time and
     * puts the note text into useDragLogs, clearing the list first so repeated calls do not stack
     * entries; empty text leaves records empty. The returned records is the field list itself, so
     * a later call also changes what an earlier Medication holds.
     */
    public Medication getMedication(){
        Medication medication=null;
        if(isHaveDrug) {
            medication = new Medication();
            medication.date = recordAtTimeAStr;
            medication.time_stamp = recordAtTimeOfMedication == 0 ? recordAtTime : recordAtTimeOfMedication;
            useDragLogs.clear();
            if(!CommonUtils.isEmpty(editUseDrugContent.getText().toString()))
            useDragLogs.add(editUseDrugContent.getText().toString());
            medication.records = this.useDragLogs;
        }
        return  medication;
    }

    /**
     * Maps every selected position to a food category key, e.g. positions [0, 3] give items 0 and
     * 3 of a freshly generated list. An empty result is what checkNull rejects when food is
     * flagged.
     */
    public List<String> getFoodTypes(){
        List<Integer> selectedList = tflFoodCategory.getSelectedList();
        List<String> strings = new ArrayList<>();
        for (int i =0;i<selectedList.size();i++){
            int icon = selectedList.get(i);
            String str = (CommonUtils.generateFoodCategory().get(icon)).key;
            strings.add(str);
        }
        return strings;
    }

    /**
     * Returns the 1-based code of the selected fullness option ("1".."3", as
     * CommonUtils.getFoodDegreeStr reads it), or null when nothing is selected.
     */
    public String getFoodAmount(){
        List<Integer> selectedList = tflABitFull.getSelectedList();
        for (Integer selected:selectedList){
            return (selected + 1) + "";
        }
        return null;
    }

    public String getMeasureFood(){
        return isHaveFoodHalfStr;
    }

    public String getNote(){
        return etHistoryNote.getText().toString();
    }

    /**
     * Hides the half-hour-after-food question; getMeasureFood then keeps returning "NO" unless the
     * group was answered before it was hidden.
     */
    public void goneSugarFood() {
        rlSugarBeforeHalfHourFood.setVisibility(GONE);
    }

    public void goneSaveBtn() {
        btnSave.setVisibility(GONE);
    }


    /**
     * Called from onClick only after checkNull passes; the host then reads the getters to build
     * the record.
     */
    public interface OnSaveRecordInterface {
        void onSave();
    }

    /**
     * Called when the drug insert text or icon is tapped.
     */
    public interface OnAddDrugInterface{
        void onAdd();
    }
    /**
     * Looks up every child of the inflated layout. It registers this view as click listener for
     * the audio row, the drug time row, the save button and the drug insert controls, and as radio
     * listener for the four yes/no groups. It must run before anything else touches these fields.
     */
    void initView(){
        vrgMovement = (VeanRadioGroup)findViewById(R.id.vrg_movement);
        vFood = findViewById(R.id.v_food);
        vrgMeasureAfterHalfHourFoodStatus = (VeanRadioGroup)findViewById(R.id.vrg_measure_after_half_hour_food_status);
        vrgUseDrug = (VeanRadioGroup)findViewById(R.id.vrg_use_drug);
        tvUseDrugTime = (CustomNumberTextView)findViewById(R.id.tv_use_drug_time);
        rlUseDrugTime = (RelativeLayout) findViewById(R.id.rl_use_drug_time);
        tvUseDrugClickInsert = (TextView)findViewById(R.id.tv_use_drug_click_insert);
        ivUseDrugClickInsert = (ImageView)findViewById(R.id.iv_use_drug_click_insert);
        editUseDrugContent = (EditText)findViewById(R.id.edit_use_drug_content);
        vUseDrug = findViewById(R.id.v_use_drug);
        etHistoryNote = findViewById(R.id.et_history_note);
        tvAudioInfo = findViewById(R.id.tv_audio_info);
        llAudioRecord = findViewById(R.id.ll_audio_record);
        btnSave = (Button) findViewById(R.id.btn_save);
        llMovement = (LinearLayout) findViewById(R.id.ll_movement);
        vrgFood = (VeanRadioGroup)findViewById(R.id.vrg_food);
        llFood = (LinearLayout) findViewById(R.id.ll_food);
        llUseDrug = (LinearLayout) findViewById(R.id.ll_use_drug);
        fl_expression = findViewById(R.id.fl_expression);
        mgvMoodExpression = findViewById(R.id.mgv_mood_expression);
        rlSugarBeforeHalfHourFood = (RelativeLayout) findViewById(R.id.rl_sugar_before_half_hour_food);
        tflSportIntensity = findViewById(R.id.tfl_sport_intensity);
        tflSportDuration = findViewById(R.id.tfl_sport_duration);
        tflFoodCategory = findViewById(R.id.tfl_food_category);
        tflABitFull = findViewById(R.id.tfl_a_bit_full);
        llAudioRecord.setOnClickListener(this);
        rlUseDrugTime.setOnClickListener(this);
        vrgMovement.setOnRadioButtonClickListener(CommonDataGroup1.this);
        vrgFood.setOnRadioButtonClickListener(CommonDataGroup1.this);
        vrgUseDrug.setOnRadioButtonClickListener(CommonDataGroup1.this);
        vrgMeasureAfterHalfHourFoodStatus.setOnRadioButtonClickListener(CommonDataGroup1.this);

        btnSave.setOnClickListener(this);
        tvUseDrugClickInsert.setOnClickListener(this);
        ivUseDrugClickInsert.setOnClickListener(this);
    }
    public void freeDialog() {
    }
}
