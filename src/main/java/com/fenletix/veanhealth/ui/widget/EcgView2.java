package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenletix.veanhealth.R;

import java.util.Arrays;
import java.util.List;

/**
 * 绘制实时心电图的类
 */
public class EcgView2 extends View {

	// 横向和纵向的起始坐标点，当前是左下角为起始点
	private int XPoint = 0;
	private int YPoint = 500;

	// 横向和纵向长度
	private int XLength = 720;
	private int YLength = 480;

	private float bgScale = YLength / 50;

	// x轴方向每个数据点的步长
	private float xStep;
	/**
	 * Not used by the drawing code.
	 */
	private final float ruler = 0.00014296875F;

	// 保存数据
	private int MaxDataSize = 1024;
	private float[] data = new float[MaxDataSize];
	private int count; // count是保存的数据量

	private double gain = 1;

	int lineSize = 2;

	// 初始化方法
	public EcgView2(Context Context, AttributeSet attrs) {
		super(Context, attrs);
		count = 0;
	}

	// 重写onDraw()方法
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);

		XLength = getWidth();
		YPoint = getHeight();
		YLength = YPoint;
		bgScale = (float) ((double) YLength / 35d);

		Paint paint = new Paint(); // 创建画笔
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineSize);

		// 画数据，总共画 count 个值
		xStep = (float) XLength / (float) MaxDataSize;
		// As in EcgView, the trace is right-aligned so the newest sample touches the right edge.
		float start = XLength - count * xStep;
		float step = (float) YLength / 5f;
		paint.setColor(getResources().getColor(R.color.black_line));
		paint.setStrokeWidth(lineSize);
		for (int j = 1; j < count; j++) {
			canvas.drawLine(XPoint + start + (j - 1) * xStep, YPoint - data[j - 1] * step - 15 * bgScale,
					XPoint + start + j * xStep, YPoint - data[j] * step - 15 * bgScale, paint);
		}
	}

	/**
	 * add the one data into the data base
	 *
	 * @param X the value to add
	 * @param Y unused
	 */
	public void addData(int X, int Y) {
		// Scrolls the full buffer by one sample; addData stores raw values without the gain
		// scaling that setData applies.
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
	 * @param data the all data
	 */
	public void setData(List<Integer> data) {
		if (data.size() > this.data.length) {
			this.data = new float[data.size()];
		}
		for (int i = 0; i < data.size(); i++) {
			// Null entries are drawn as 0.
			int temp = data.get(i) == null ? 0 : data.get(i);
			// The divisor is an int, but gain is a double, so the division is not truncated.
			this.data[i] = (float) (gain * (18.3) * temp / 128000);
		}
		count = data.size();
	}

	/**
	 * The data set to the view
	 * @param data the all data
     */
	public void setData(int[] data) {
		if (data.length > this.data.length) {
			this.data = new float[data.length];
		}
		for (int i = 0; i < data.length; i++) {
			this.data[i] = (float) (gain * (18.3) * data[i] / 128000);
		}
		count = data.length;
	}


	public void clear() {
		for (int i = 0; i < data.length; i++) {
			data[i] = 0;
		}
		count = 0;
	}

	public void setGain(double a) {
		gain = a;
	}

	public int getMaxDataSize() {
		return MaxDataSize;
	}

	public void setMaxDataSize(int maxDataSize) {
		// The data array follows the new size, keeping as many of its samples as fit.
		if (maxDataSize != data.length) {
			data = Arrays.copyOf(data, maxDataSize);
			count = Math.min(count, maxDataSize);
		}
		MaxDataSize = maxDataSize;
	}

	public int getCount() {
		return count;
	}

	public int getXLength() {
		return XLength;
	}

	public int getYLength() {
		return YLength;
	}

}
