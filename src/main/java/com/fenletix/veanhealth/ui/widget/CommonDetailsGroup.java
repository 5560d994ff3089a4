/*
 * Shows a read-only summary of a saved record in six text views: symptoms, mood, exercise,
 * medication, food and note. Each setter or render method turns stored codes or records into
 * display text through CommonUtils, DateUtil or string resources, and falls back to a placeholder
 * when the input is null or empty. Several pairs write the same view, so the last call wins:
 * setSportStr and renderEvent, setFoodStr and renderFood, and the two symptom setters.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.Event;
import com.fenletix.veanhealth.bean.Food;
import com.fenletix.veanhealth.bean.Medication;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonDetailsGroup extends LinearLayout{
    TextView tvSymptom;
    TextView tvMood;
    TextView tvEvent;
    TextView tvMedical;
    TextView tvFood;
    TextView tvNote;

    /**
     * Only the attribute-set constructor is declared, so creating this view in code needs an
     * AttributeSet argument, which may be null.
     */
    public CommonDetailsGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_common_details_bottom,this);
        initView();
    }

    void initView(){
        tvSymptom =(TextView)findViewById(R.id.tv_symptom);
        tvMood =(TextView)findViewById(R.id.tv_mood);
        tvEvent =(TextView)findViewById(R.id.tv_event);
        tvMedical =(TextView)findViewById(R.id.tv_medical);
        tvFood =(TextView)findViewById(R.id.tv_food);
        tvNote =(TextView)findViewById(R.id.tv_note);
    }

    /**
     * Shows the placeholder when either part is null. Otherwise it joins the food type text and
     * the degree text with no separator, taking the 1-based codes that getFoodAmount produces.
     */
    public void setFoodStr(List<String> foodType,String foodDegree){
        String foodStr="";
        if(foodType==null||foodDegree==null){
            foodStr ="无饮食记录";
        }else {
            foodStr = CommonUtils.getFoodTypeStr(foodType)+CommonUtils.getFoodDegreeStr(foodDegree);
        }
        tvFood.setText(foodStr);

    }

    /**
     * Only degree is checked for null; during is passed to getSportDuring as is.
     */
    public void setSportStr(String degree,String during){
        String sportStr="";
        if(degree==null){
            sportStr = "无运动记录";
        }else {
            sportStr = CommonUtils.getSportDegree(degree) +CommonUtils.getSportDuring(during);
        }
        tvEvent.setText(sportStr);

    }

    public void setEcgFeelStr(List<String> identifier) {
        String str="";
        if(identifier ==null)
            str = "无";
        else
            str = CommonUtils.getEcgFeelStr(identifier);
        tvSymptom.setText(str);
    }

    public void setBpFeelStr(List<String> identifier) {
        String str="";
        if(identifier ==null)
            str = "无";
        else
            str = CommonUtils.getBpFeelStr(identifier);
        tvSymptom.setText(str);
    }

    /**
     * Has no null check; the list goes straight to CommonUtils.getMoods.
     */
    public void setMood(List<String> identifier){
        String moods = CommonUtils.getMoods(identifier);
        tvMood.setText(moods);
    }



    /**
     * Handles two stored formats. When status2 and duration are both empty, it shows status, time
     * and the first record, so records must then hold at least one entry. Otherwise status and
     * duration come from string resources with a minutes suffix.
     */
    public void renderEvent(Event event) {
        if(event==null){
            tvEvent.setText(R.string.did_not_fill_in);
        }else {
            String text ="";
            if(CommonUtils.isEmpty(event.status2)&&CommonUtils.isEmpty(event.duration)){
                text = event.status+","+ DateUtil.time2HHmm(event.time_stamp)+","+event.records.get(0);
            }else {
                text =getResources().getString(event.enum2RidForStatus())+","+getResources().getString(event.enum2RidForDuration())+"分钟";
            }
            tvEvent.setText(text);
        }
    }


    public void renderFood(Food food) {
        if(food==null){
            tvFood.setText(R.string.did_not_fill_in);
        }else {
            String text ="";
            // When types and food_amount2 are both empty, the older fields are joined and the
            // first record is appended straight after the time with no separator. Otherwise each
            // type's resource text is followed by a comma and the amount closes the string, e.g.
            // two types give "A,B,amount".
            if(CommonUtils.isEmptyList(food.types)&&CommonUtils.isEmpty(food.food_amount2)){
                text = food.food_peroid+"-"+food.food_amount+","+DateUtil.time2HHmm(food.time_stamp)+food.records.get(0);
            }else {
                for(Integer rId:food.enum2RidForTypes()){
                    text+=getResources().getString(rId)+",";
                }
                text+=getResources().getString(food.enum2RidForAmount());
            }
            tvFood.setText(text);
        }
    }

    public void renderMedical(Medication m) {
        if(m==null){
            tvMedical.setText(R.string.did_not_fill_in);
        }else {
            // records must hold at least one entry here.
            String text = time2HHmm(m.time_stamp)+","+m.records.get(0);
            tvMedical.setText(text);
        }
    }

    String time2HHmm(int stamp){
        // Multiplying by 1000L widens to long before the product is formed, since e.g.
        // 1,700,000,000 s times 1000 would overflow an int. The time is formatted in the device's
        // default time zone.
        Date date = new Date(stamp*1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }

    public void renderNote(String note) {
        if(TextUtils.isEmpty(note))
            tvNote.setText(R.string.did_not_fill_in);
        else
            tvNote .setText(note);
    }

    public void renderMood(List<String> mood) {

    }
}
