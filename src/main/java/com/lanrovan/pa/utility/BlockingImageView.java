/*
 * An image view that drops layout requests while its image is being replaced and can draw an extra
 * bitmap over its normal content. Each set-image override raises blockLayout around the super
 * call, so any requestLayout made during that call is ignored. onDraw draws the usual content
 * first and then the stored bitmap at the top-left corner.
 */
package com.lanrovan.pa.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BlockingImageView extends AppCompatImageView {

    public boolean  blockLayout;
    /**
     * Read and written only through the synchronized getter and setter, so onDraw always reads one
     * whole reference.
     */
    public Bitmap bitmapForDraw  =null;

    public BlockingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        // While blockLayout is true, the request is dropped and the view keeps its current
        // measured size, even if the new image has different dimensions.
        if (! blockLayout) {
            super.requestLayout();
        }
    }

    public void setmBlockLayout(boolean blockLayout) {
        this.blockLayout = blockLayout;
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        Bitmap bmpfordraw= getBmpfordraw();
        if(bmpfordraw != null){
            canvas.drawBitmap(bmpfordraw, 0, 0, null);
        }

    }
    public void setBitmapForDraw(Bitmap b){
        setBmpfordraw(b);
        // invalidate schedules a redraw without a layout pass, so the new overlay shows on the
        // next frame.
        invalidate();
    }

    public synchronized  void setBmpfordraw(Bitmap bmp){
        bitmapForDraw =  bmp;
    }
    public synchronized Bitmap getBmpfordraw(){
        return bitmapForDraw;
    }
    public void setImageBitmap(Bitmap bm) {
        setmBlockLayout(true);
        super.setImageBitmap(bm);
        setmBlockLayout(false);
    }

    public void setImageDrawable(Drawable drawable) {
        setmBlockLayout(true);
        super.setImageDrawable(drawable);
        setmBlockLayout(false);
    }

    public void setImageResource(int resId) {
        setmBlockLayout(true);
        super.setImageResource(resId);
        setmBlockLayout(false);
    }

    public void setImageURI(Uri uri) {
        setmBlockLayout(true);
        super.setImageURI(uri);
        setmBlockLayout(false);
    }
}
