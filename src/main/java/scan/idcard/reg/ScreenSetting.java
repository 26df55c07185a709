/*
 * Draws four red corner brackets over an ImageView as a framing guide. The constructors read the
 * display size, swap the two sides so width is the larger, and place the corners at 1% and 99% of
 * width and 2% and 98% of height. onDraw builds each corner from one horizontal and one vertical
 * line based on these values.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

public class ScreenSetting extends ImageView
{	
	private Context context = null;
	private Paint paint = null;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private int leftX = 0;
	private int topY = 0;
	private int rightX = 0;
	private int bottomY = 0;

	public ScreenSetting(Context cxt) {
		super(cxt);
		
		context = cxt;
		readScreenSize();

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);

		// For a 1280x720 display: leftX 12, rightX 1267, topY 14, bottomY 705, with integer
		// division truncating.
		leftX = (1 * screenWidth) / 100;
		rightX = (99 * screenWidth) / 100;
		topY =  (2 * screenHeight) / 100;
		bottomY = (98 * screenHeight) / 100;
	}
	
	public ScreenSetting(Context cxt, AttributeSet attrs)
	{
		super(cxt,attrs);
		
		context = cxt;
		readScreenSize();

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// Only this constructor sets a 6 px stroke; the one-argument constructor keeps Paint's
		// default width.
		paint.setStrokeWidth(6);
		paint.setColor(Color.RED);
		
		leftX = (1 * screenWidth) / 100;
		rightX = (99 * screenWidth) / 100;
		topY =  (2 * screenHeight) / 100;
		bottomY = (98 * screenHeight) / 100;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas); 
				
		// left top.
		canvas.drawLine(leftX-3, topY, leftX*3, topY, paint);  
		// With leftX 12 and topY 14, the horizontal arm above runs from 9 to 36 and this vertical
		// arm from 14 down to 56; arm lengths grow with the corner offsets.
		canvas.drawLine(leftX, topY, leftX, topY*4, paint);
		
		// left bottom.
		canvas.drawLine(leftX-3, bottomY, leftX*3, bottomY, paint);  
		// Bottom arms rise by topY*3, so 705 up to 663 in the 1280x720 example.
		canvas.drawLine(leftX, bottomY, leftX, bottomY-topY*3, paint);

		// right top.
		canvas.drawLine(rightX+3, topY, rightX-leftX*2, topY, paint);  
		// Right arms mirror the left ones, with the horizontal arm ending at rightX-leftX*2 (1243
		// in the example).
		canvas.drawLine(rightX, topY, rightX, topY*4, paint);
		
		// right bottom.
		canvas.drawLine(rightX+3, bottomY, rightX-leftX*2, bottomY, paint);  
		canvas.drawLine(rightX, bottomY, rightX, bottomY-topY*3, paint);
	}
	
	private void readScreenSize()
	{
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		screenHeight = display.getHeight();
		screenWidth  = display.getWidth();
		// The swap makes the values landscape-shaped whatever the orientation at construction, so
		// 720x1280 becomes width 1280 and height 720.
		if (screenHeight > screenWidth)
		{
			int tmp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = tmp;
		}
	}
}
