package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenletix.veanhealth.R;

/**
 * 绘制表格和实时心电图的类
 */
public class EcgView extends View {

	/**
	 * The context this view was created with.
	 */
	Context mContext = null;
	// 横向和纵向的起始坐标点，当前是左下角为起始点
	private int XPoint = 0;
	private int YPoint = 500;

	private int XScale = 1;
	private int YScale = 1;
	
	// 横向和纵向长度
	private int XLength = 720;
	private int YLength = 480;
	
	private float bgScale = YLength/50;

	// x轴方向每个数据点的步长
	private float xStep;
	private double ruler;
	private float dataScale=512/(bgScale*25);
	private int[] maximum;
	private int[] minimum;
	private int plus = 0;
	// 保存数据
	private int MaxDataSize = 1024;
	private float[] data = new float[MaxDataSize];
	private int count; // count是保存的数据量
	private double gain = 1;

	private int ECGColor;

	int lineSize = 2;

	// 初始化方法
	public EcgView(Context Context, AttributeSet attrs) {
		super(Context, attrs);
		mContext = Context;
		count = 0;
		ECGColor = Context.getResources().getColor(R.color.black_line);
	}

	// 重写onDraw()方法
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRGB(255, 255, 255);
		getX();
		getY();
		XLength = getWidth();
		YPoint = getHeight();
		YLength = YPoint;
		bgScale = (float) ((double)YLength/35d);
		// With no height there are no cells, and a zero cell would never end the grid loops.
		if (bgScale == 0) {
			return;
		}
		// ruler and dataScale are recomputed on each draw but are not used for drawing.
		ruler = YLength * 3.0/ 65536;
		dataScale=512/(bgScale*25);
		// Integer division: it is 0 whenever the width is below 1024 px.
		dataScale=XLength/MaxDataSize;
		Paint paint = new Paint(); // 创建画笔
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineSize);
		
		//绘制细小格子
		int xPos1=0, yPos1=0;
		for(xPos1=0;xPos1<=XLength/bgScale;xPos1++){
			if(xPos1%5!=0){
				paint.setColor(getResources().getColor(R.color.red_no_deep));
				canvas.drawLine(XPoint+xPos1*bgScale, YPoint-YLength, XPoint+xPos1*bgScale, YPoint, paint);
			}
		}
		for(yPos1=0;yPos1<=YLength/bgScale;yPos1++){
			if(yPos1%5!=0){
				paint.setColor(getResources().getColor(R.color.red_no_deep));
				canvas.drawLine(XPoint, YPoint-YLength+yPos1*bgScale, XPoint+XLength, YPoint-YLength+yPos1*bgScale,paint);
			}
		}

		// 绘制稍微深色的格子
		// 先绘制竖线，再绘制横线
		for(xPos1=0;xPos1<=XLength/bgScale;xPos1++){
			if(xPos1%5==0){
				paint.setColor(getResources().getColor(R.color.red_little_deep));
				canvas.drawLine(XPoint+xPos1*bgScale, YPoint-YLength, XPoint+xPos1*bgScale, YPoint, paint);
			}
		}
		for(yPos1=0;yPos1<=YLength/bgScale;yPos1++){
			if(yPos1%5==0){
				paint.setColor(getResources().getColor(R.color.red_little_deep));
				canvas.drawLine(XPoint, YPoint-YLength+yPos1*bgScale, XPoint+XLength, YPoint-YLength+yPos1*bgScale,paint);
			}
		}

		// 画数据，总共画 count 个值
		xStep = (float) XLength / (float) MaxDataSize;
		// The trace is right-aligned: with 512 of 1024 samples it starts halfway across the view.
		float start = XLength - count*xStep;
		float step = (float) YLength / 5f;
		paint.setColor(ECGColor);
		paint.setStrokeWidth(lineSize);
		for (int j = 1; j < count; j++) {
			// One unit of sample value is a fifth of the height, and the baseline sits 15 grid
			// cells above the bottom.
			canvas.drawLine(XPoint+start+(j-1)*xStep, YPoint - data[j - 1]*step-15*bgScale,
					XPoint+start+j*xStep, YPoint - data[j]*step-15*bgScale, paint);
		}
	}

	/**
	 * add the one data into the data base
	 * 
	 * @param X the value to add
	 * @param Y unused
	 */
	public void addData(int X, int Y) {
		// Once full, the buffer scrolls: the oldest sample is dropped and the new one goes last.
		if (count == MaxDataSize) {// 全部占满了
			for (int i = 0; i < data.length - 1; i++) {
				// 全部整体向前移动一个单位
				data[i] = data[i + 1];
			}
			data[count - 1] = (float) (X);
		} else {
			data[count] = (float) (X);
			count++;
		}
	}


	/**
	 * The data set to the view
	 * 
	 * @param data
	 *            the all data
	 */
	public void setData(int[] data) {
		// Of an input longer than MaxDataSize only the newest MaxDataSize samples are kept, as
		// addData does.
		int from = Math.max(0, data.length - MaxDataSize);
		for (int i = from; i < data.length; i++) {
			// Samples are scaled by gain times 18.3 / 128000.
			this.data[i - from] = (float) (gain * 18.3 * data[i] / 128000.0);
		}
		count = data.length - from;
	}

	public void clear() {
		for (int i = 0; i < data.length; i++) {
			data[i] = 0;
		}
		count = 0;
	}

	/**
	 * Applies only to later setData calls; stored samples are not rescaled.
	 */
	public void setGain(double a) {
		gain = a;
	}

	public int getMaxDataSize() {
		return MaxDataSize;
	}

	public int getCount() {
		return count;
	}

	public void setECGColor(int c) {
		ECGColor = c;
	}

	public int getXLength() {
		return XLength;
	}

	public int getYLength() {
		return YLength;
	}

}
