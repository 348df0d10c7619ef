/*
 * Picks which photo field of a parking or vehicle record to show, fetches that image through a
 * local file cache, and turns a bitmap into a circular, bordered thumbnail. Each load method first
 * tries the cached file through FileToolAndroid. On a miss it starts the matching CacheImage
 * request under a new Work. When that request reports code 200, it reads the cached file again and
 * hands the bitmap to the callback on the UI thread. The session's activity must be a
 * MapsActivity, because it is cast to one.
 */
package android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import base.Session;
import base.Work;

import br.com.zenviro.pitstop.MapsActivity;

import record.ParkingRecord;
import record.VehicleRecord;

import request.parking.CacheImageParking;
import request.user.CacheImageUser;
import request.vehicle.CacheImageVehicle;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;

public class ImageTool {
    /**
     * Label given to each Work created here.
     */
    private static final String currentClass = ImageTool.class.getSimpleName();
    /**
     * Returns the first non-empty name in the order foto, foto1, foto2, foto3. For example, an
     * empty foto with foto1 set gives foto1. A null record, or one with all four fields empty,
     * gives null.
     */
    public static String photoParking(ParkingRecord register) {
        if (register!=null) {
            if (register.foto!=null && register.foto.length()>0) {
                return register.foto;
            } else if (register.foto1!=null && register.foto1.length()>0) {
                return register.foto1;
            } else if (register.foto2!=null && register.foto2.length()>0) {
                return register.foto2;
            } else if (register.foto3!=null && register.foto3.length()>0) {
                return register.foto3;
            }
        }
        return null;
    }
    /**
     * Same first-non-empty rule as photoParking, checking photo1 through photo4 in order.
     */
    public static String photoVehicle(VehicleRecord register) {
        if (register!=null) {
            if (register.photo1!=null && register.photo1.length()>0) {
                return register.photo1;
            } else if (register.photo2!=null && register.photo2.length()>0) {
                return register.photo2;
            } else if (register.photo3!=null && register.photo3.length()>0) {
                return register.photo3;
            } else if (register.photo4!=null && register.photo4.length()>0) {
                return register.photo4;
            }
        }
        return null;
    }
    public static void loadParkingBitmap(Session session, String path, final CallbackBitmap callback) {
        MapsActivity activity = (MapsActivity) session.getActivity();
        Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity, path);
        // A cache hit calls the callback synchronously on the caller's thread, before this method
        // returns.
        if (bitmap!=null) {
            callback.receiveBitmap(bitmap);
        } else {
            final Work task = new Work(session, ImageTool.currentClass);
            // The callback ignores info and rereads the same cached path. The bitmap therefore
            // arrives only if that file can be decoded after the request.
            CacheImageParking.execute(task, path, new CallbackRule() {
                @Override
                public void callback(Work request, int code, String status, Dicto info) {
                    // Any code other than 200, or a file that still cannot be decoded, ends here
                    // without calling the callback. The caller gets no failure signal.
                    if (code==200) {
                        MapsActivity activity1 = (MapsActivity) session.getActivity();
                        final Bitmap image = FileToolAndroid.loadCachedBitmap(activity1, path);
                        if (image!=null) {
                            // Delivery is posted to the UI thread. The activity is fetched again
                            // from the session at this point rather than reusing the earlier
                            // reference.
                            activity1.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.receiveBitmap(image);
                                }
                            });
                        }
                    }
                }
            });
            // The Work is released as soon as execute returns.
            task.release();
        }
    }
    /**
     * Same cache-then-download flow as the parking loader, but the download goes through
     * CacheImageUser.
     */
    public static void loadUserBitmap(Session session, String path, final CallbackBitmap callback) {
        MapsActivity activity = (MapsActivity) session.getActivity();
        Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity, path);
        if (bitmap!=null) {
            callback.receiveBitmap(bitmap);
        } else {
            final Work task = new Work(session, ImageTool.currentClass);
            CacheImageUser.execute(task, path, new CallbackRule() {
                @Override
                public void callback(Work request, int code, String status, Dicto info) {
                    if (code==200) {
                        MapsActivity activity1 = (MapsActivity) session.getActivity();
                        final Bitmap image = FileToolAndroid.loadCachedBitmap(activity1, path);
                        if (image!=null) {
                            activity1.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.receiveBitmap(image);
                                }
                            });
                        }
                    }
                }
            });
            task.release();
        }
    }
    /**
     * Same cache-then-download flow as the parking loader, but the download goes through
     * CacheImageVehicle.
     */
    public static void loadVehicleBitmap(Session session, String path, final CallbackBitmap callback) {
        MapsActivity activity = (MapsActivity) session.getActivity();
        Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity, path);
        if (bitmap!=null) {
            callback.receiveBitmap(bitmap);
        } else {
            final Work task = new Work(session, ImageTool.currentClass);
            CacheImageVehicle.execute(task, path, new CallbackRule() {
                @Override
                public void callback(Work request, int code, String status, Dicto info) {
                    if (code==200) {
                        MapsActivity activity1 = (MapsActivity) session.getActivity();
                        final Bitmap image = FileToolAndroid.loadCachedBitmap(activity1, path);
                        if (image!=null) {
                            activity1.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.receiveBitmap(image);
                                }
                            });
                        }
                    }
                }
            });
            task.release();
        }
    }
    /**
     * Never calls the callback when the record is null or has no non-empty photo name.
     */
    public static void loadParkingBitmap(Session session, ParkingRecord register, final CallbackBitmap callback) {
        String path = photoParking(register);
        if (path!=null) {
            loadParkingBitmap(session, path, callback);
        }
    }
    /**
     * Draws into a new pixels-by-pixels ARGB_8888 bitmap. It first fills a circle in the given
     * color, then draws the source scaled to the square with SRC_IN so it shows only inside the
     * circle. Finally it strokes a 10-pixel rounded rectangle in the same color. For example,
     * pixels 100 gives a 100x100 result with a circle of radius 50 centered at (50, 50).
     */
    static public Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels, int color) {
        Bitmap converted = null;
        try {
            converted = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(converted);
            final Paint paint = new Paint();
            final Rect rectS = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
            final Rect rect = new Rect(0,0,pixels,pixels);
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(256, 256, 256, 256);
            paint.setColor(color);
            // pixels/2 uses integer division, so an odd size such as 101 gives a center at 50 and
            // a radius of 50.
            canvas.drawCircle(pixels/2, pixels/2, pixels/2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The whole source is stretched onto the square, so a non-square source is distorted
            // rather than cropped.
            canvas.drawBitmap(bitmap, rectS, rect, paint);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10.0f);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
        } catch(NullPointerException nullPointerException) {
            converted = bitmap;
        } catch(OutOfMemoryError outOfMemoryError) {
            converted = bitmap;
        }
        return converted;
    }
}
