package scan.idcard.reg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A button designed to be used for the on-screen shutter button in image
 * capture applications.
 */
public class ShutterButton extends ImageView {
    /**
     * A callback to be invoked when a ShutterButton's pressed state changes.
     */
    public interface OnShutterButtonListener {
        /**
         * Called when a ShutterButton's pressed state changes.
         */
        void onShutterButtonPressed(ShutterButton b, boolean pressed);

        /**
         * Called when a ShutterButton has been clicked.
         */
        void onShutterButtonClick(ShutterButton b);
    }

    /**
     * Last reported pressed state; only changes from it are sent to the listener.
     */
    private OnShutterButtonListener listener;
    private boolean wasPressed;

    /**
     * Constructor that is called when inflating a ShutterButton from XML.
     */
    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterButton(Context context) {
		super(context);
	}

	public ShutterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnShutterButtonListener(OnShutterButtonListener listener) 
	{
        this.listener = listener;
    }

    /**
     * Hook into the drawable state changing. This is where we fire the
     * callback to notify listeners that the button has been pressed or
     * released.
     */
	@Override
	protected void drawableStateChanged() 
	{
        super.drawableStateChanged();

        final boolean pressed = isPressed();
        
        if (pressed != wasPressed) 
        {
            // Release is posted to the message queue, so a click delivered on the same touch-up
            // reaches the listener before pressed(false).
            if (!pressed)
            {
                post(new Runnable()
                {
                    @Override
                    public void run() 
                    {
                    	 notifyPressed(pressed);
                    }
                });
            }
            else
            {
            	notifyPressed(pressed);
            }
        	
            // Updated at once even when the callback is deferred, so repeated state changes don't
            // post a second release.
            wasPressed = pressed;
        }
        
    }

    private void notifyPressed(boolean pressed)
    {
    	if (listener != null) 
    	{
            listener.onShutterButtonPressed(this, pressed);
        }    	
    }

    @Override
    public boolean performClick() 
    {
        // The listener's click runs after the default handling, and super's result is returned
        // unchanged.
        boolean result = super.performClick();
        if (listener != null) 
        {
            listener.onShutterButtonClick(this);
        }
        return result;
    }
}
