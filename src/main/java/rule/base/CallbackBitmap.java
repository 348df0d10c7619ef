/*
 * Callback through which an instance method receives a produced Bitmap.
 */
package rule.base;

import android.graphics.Bitmap;

// 返回Bitmap。注意是类的成员函数，静态函数不允许。

public interface CallbackBitmap {

	public void receiveBitmap(Bitmap bitmap);

}
