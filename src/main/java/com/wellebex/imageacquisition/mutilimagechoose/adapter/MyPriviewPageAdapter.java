/*
 * A ViewPager adapter that shows a list of ImageTypeBean items as full-screen pages on a black
 * background. instantiateItem looks at each item's getUrl() value. A Bitmap goes straight into a
 * zoomable SubsamplingScaleImageView. A String is sent to the shared image loader in one of two
 * ways. GIF-like sources, found by extension, by the first three file bytes or by type "2", load
 * into a plain ImageView. Other sources load as a file, which is then shown as an animated view or
 * as a zoomable image fitted to the screen size captured in the constructor. A circular progress
 * view follows each load and is hidden when the resource is ready.
 */
package com.wellebex.imageacquisition.mutilimagechoose.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellebex.gmubase.Interface.IHsImgProgressListener;
import com.wellebex.gmubase.bean.imageAdapter.DiskCacheStrategy;
import com.wellebex.gmubase.bean.imageAdapter.HsImageListener;
import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;
import com.wellebex.gmubase.manager.ImageAdapterManager;
import com.wellebex.imageacquisition.mutilimagechoose.Utils.animageUtils.apng.APNGUtils;
import com.wellebex.imageacquisition.mutilimagechoose.Utils.animageUtils.webp.WebPUtils;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageTypeBean;
import com.wellebex.imageacquisition.mutilimagechoose.view.CircleProgressView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * @ClassName: MyPriviewPageAdapter
 * @Description: 预览图片适配
 */
public class MyPriviewPageAdapter extends PagerAdapter {
    public static Handler handler;
	private List<ImageTypeBean> list = new ArrayList<ImageTypeBean>();
	private Activity activity;
	/**
	 * Cached item count returned by getCount; both the constructor and setListViews keep it in
	 * step with the list.
	 */
	private int size;
	private int screenw;
	private int screenh;
	public MyPriviewPageAdapter(Activity activity,List<ImageTypeBean> list) {
		size = list == null ? 0 : list.size();
		this.activity = activity;
		this.list = list;
		// Screen width and height are read once here and later turn image sizes into initial zoom
		// scales, so a later rotation is not reflected in pages built afterwards.
		WindowManager wm = activity.getWindowManager();
		screenw = wm.getDefaultDisplay().getWidth();
		screenh = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * getCount reads the cached size, so a replaced list is only counted after this call; the
	 * pager itself still has to be told the data changed.
	 */
	public void setListViews(List<ImageTypeBean> list) {
		this.list = list;
		size = list == null ? 0 : list.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough here.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The PagerAdapter default reports POSITION_UNCHANGED, so already built pages are kept
		// rather than rebuilt when the data set changes.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added to the container, which is also the key
		// object it returned.
		container.removeView((View) object);
	}
    /**
     * 默认载入图片 
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// Stays null when the list is null or the item has no URL; nothing is then added to the
    	// container and null is returned as the key.
    	View view=null;
		if(list!=null&& list.get(position).getUrl()!=null){
			// getUrl() holds either a Bitmap or a String; every non-Bitmap value is cast to String
			// below.
			if(list.get(position).getUrl() instanceof Bitmap){
				final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(activity);
				imageView.setBackgroundColor(Color.parseColor("#000000"));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// sdk>=11时关闭控件硬件加速，否则大图无法显示
					imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				imageView.setImage(ImageSource.bitmap((Bitmap)list.get(position).getUrl()));
				PointF pf = new PointF(0, 0);
				// Fits the bitmap to the screen width: a 1080-pixel-wide screen and a 540-pixel
				// bitmap give scale 2.0, centred on source point (0, 0).
				float scale = (float)screenw/((Bitmap)list.get(position).getUrl()).getWidth();
				imageView.setScaleAndCenter(scale, pf);
				imageView.setMaxScale(20.0f);
				container.addView(imageView);
				view = imageView;
			}else{
				// This FrameLayout holds the loaded picture and the progress circle for both GIF
				// paths; the static-image path builds its own layout instead.
				view=new FrameLayout(activity);
				FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				view.setLayoutParams(parentParams);
				view.setBackgroundColor(Color.parseColor("#000000"));

				FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				childParams.gravity = Gravity.CENTER;
				final CircleProgressView circleProgressView=new CircleProgressView(activity);
				circleProgressView.setInnerPadding(2);
				circleProgressView.setOuterColor(Color.parseColor("#F8F2F0"));//外圆颜色
				circleProgressView.setOuterSize(1);//外圆厚度
				circleProgressView.setProgressStyle(CircleProgressView.STYLE_SECTOR);//模式
				circleProgressView.setLayoutParams(childParams);
				// A ".gif" suffix alone selects the GIF path; the other checks below run only when
				// the suffix is absent.
				if(((String)list.get(position).getUrl()).endsWith(".gif")){
					final ImageView gifimg=new ImageView(activity);
					gifimg.setBackgroundColor(Color.parseColor("#000000"));
					HsImageStrategy strategy =new HsImageStrategy();
					strategy.setOverride(Integer.MIN_VALUE,Integer.MIN_VALUE);
					strategy.setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
					strategy.setTargetType(HsImageStrategy.TARGET_IMAGE_VIEW);
					// Each progress value reported by the loader is passed straight to the circle.
					strategy.setProgressListener(new IHsImgProgressListener() {
						@Override
						public void onProgress(int progress) {
							circleProgressView.setProgress(progress);
						}
					});
					HsImageListener  imageListener = new HsImageListener(){
						@Override
						public void onLoadStarted(Object placeholder, ImageView mImageView, Map args) {
							super.onLoadStarted(placeholder, mImageView,args);
						}

						@Override
						public void onResourceReady(Object resource, Object model, ImageView mImageView, Map args) {
							super.onResourceReady(resource, model, mImageView, args);
							// On ready the circle becomes INVISIBLE, which keeps its layout space
							// but stops drawing it over the image.
							if (circleProgressView != null) {
								circleProgressView.setVisibility(View.INVISIBLE);
							}
						}
					};
					strategy.setImageListener(imageListener);
					ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(activity,(String)list.get(position).getUrl(),gifimg, strategy);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					gifimg.setLayoutParams(params);
					((FrameLayout)view).addView(gifimg);
					((FrameLayout)view).addView(circleProgressView);
					container.addView(view);
				}else {
					String type="";
					InputStream is=null;
					// A value ending in "image" is read directly as a local file path so its first
					// three bytes can be checked.
					if(((String)list.get(position).getUrl()).endsWith("image")){
						String header="";
						try {
							is = new FileInputStream((String)list.get(position).getUrl());
							try
							{
								// Three bytes become six hex digits, for example "474946".
								byte[] b = new byte[3];
								is.read(b, 0, b.length);
								header= bytesToHexString(b);
							} catch (IOException io) {
								io.printStackTrace();
							} finally {
								try {
									if(is!=null){
										is.close();
									}
								} catch (IOException io) {}
							}

						}
						catch (IOException e) {
							e.printStackTrace();
						}
						// The header passes when its six hex digits appear inside the constant. If
						// the file cannot be opened, header stays empty, and an empty string is
						// contained in any string, so the isEmpty test keeps that case from
						// counting as a GIF.
						if("47494638".contains(header)&& !TextUtils.isEmpty(header)){
							type="gif";
						}
					}else{
						 String headerpath="";
						 // Only content URIs are resolved through MediaStore; any other value
						 // leaves headerpath empty, so no header is read.
						 if(((String)list.get(position).getUrl()).startsWith("content")){
						 
						Uri mediaUri = Uri.parse((String)list.get(position).getUrl());//content://media/
						 headerpath = getFilePathFromContentUri(mediaUri, activity.getContentResolver());
						 }
						 
						 if(!TextUtils.isEmpty(headerpath)){
						 String header0="";
							try {
								is = new FileInputStream(headerpath);
								try {
									byte[] b = new byte[3];
									is.read(b, 0, b.length);
									header0 = bytesToHexString(b);

								} catch (IOException io) {
									io.printStackTrace();
								} finally {
									try {
										if(is!=null){
											is.close();
										}
									} catch (IOException io) {}
								}

						} catch (IOException e) {
							e.printStackTrace();
							 }
							if("47494638".contains(header0)&& !TextUtils.isEmpty(header0)){
								type="gif";
							}
						 }
					}
                    // An item typed "2" is treated as a GIF whatever its header said; a null type
                    // would throw here.
                    if(list.get(position).getType().equals("2")){
                        type="gif";
                    }
					// Same loading as the ".gif" suffix path, reusing the FrameLayout and progress
					// circle created above.
					if("gif".equals(type)){
						final ImageView gifimg=new ImageView(activity);
						gifimg.setBackgroundColor(Color.parseColor("#000000"));
						HsImageStrategy strategy =new HsImageStrategy();
						strategy.setOverride(Integer.MIN_VALUE,Integer.MIN_VALUE);
						strategy.setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
						strategy.setTargetType(HsImageStrategy.TARGET_IMAGE_VIEW);
						strategy.setProgressListener(new IHsImgProgressListener() {
							@Override
							public void onProgress(int progress) {
								circleProgressView.setProgress(progress);
							}
						});
						HsImageListener  imageListener = new HsImageListener(){
							@Override
							public void onLoadStarted(Object placeholder, ImageView mImageView, Map args) {
								super.onLoadStarted(placeholder, mImageView,args);
							}

							@Override
							public void onResourceReady(Object resource, Object model, ImageView mImageView, Map args) {
								super.onResourceReady(resource, model, mImageView, args);
									if (circleProgressView != null) {
										circleProgressView.setVisibility(View.INVISIBLE);
									}

							}
						};
						strategy.setImageListener(imageListener);
						ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(activity,(String)list.get(position).getUrl(),gifimg, strategy);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER;
						gifimg.setLayoutParams(params);
						((FrameLayout)view).addView(gifimg);
						((FrameLayout)view).addView(circleProgressView);
						container.addView(view);
					}else{
						// Static or animated non-GIF path: the loader delivers a file, and the
						// ready callback picks which of the two stacked views stays visible.
						final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(activity);
						imageView.setBackgroundColor(Color.parseColor("#000000"));
						final ImageView animImageView=new ImageView(activity);
						animImageView.setBackgroundColor(Color.parseColor("#000000"));
						FrameLayout frameLayout=new FrameLayout(activity);
						frameLayout.setBackgroundColor(Color.parseColor("#000000"));
						LayoutParams frameParams = new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						frameLayout.setLayoutParams(frameParams);
						FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params2.gravity = Gravity.CENTER;
						// A separate progress circle for this layout, with WRAP_CONTENT size so it
						// is centred rather than filling the page.
						final CircleProgressView circleProgressView2=new CircleProgressView(activity);
                        circleProgressView2.setInnerPadding(2);
						circleProgressView2.setOuterColor(Color.parseColor("#F8F2F0"));//外圆颜色
						circleProgressView2.setOuterSize(1);//外圆厚度
						circleProgressView2.setProgressStyle(CircleProgressView.STYLE_SECTOR);//模式
						circleProgressView2.setLayoutParams(params2);
						HsImageStrategy strategy =new HsImageStrategy();
						strategy.setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
						strategy.setTargetType(4);
						strategy.setProgressListener(new IHsImgProgressListener() {
							@Override
							public void onProgress(int progress) {
								circleProgressView2.setProgress(progress);
							}
						});
						// No target view is passed to the loader below, so the picture reaches the
						// page only through this callback.
						strategy.setImageListener(new HsImageListener(){
							@Override
							public void onLoadStarted(Object placeholder, ImageView mImageView, Map args) {
								super.onLoadStarted(placeholder, mImageView,args);
							}

							@Override
							public void onResourceReady(Object res, Object model, ImageView mImageView, Map args) {
								super.onResourceReady(res, model, mImageView, args);
								File resource = null;
								// The delivered resource is used as a File; its path feeds both
								// the format checks and the decoding below.
								if(res instanceof File) {
									resource = (File) res;
								}
									if (circleProgressView2 != null) {
										circleProgressView2.setVisibility(View.INVISIBLE);
									}

									// APNG and animated WebP files go to the plain ImageView
									// through the loader and the zoomable view is removed from
									// layout; every other file takes the zoomable view.
									if (APNGUtils.isAPNG(resource.getAbsolutePath()) || (WebPUtils.isAWebP(resource.getAbsolutePath()))) {
										ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(activity, resource.getAbsolutePath(), animImageView);
										imageView.setVisibility(View.GONE);
									} else {
										animImageView.setVisibility(View.GONE);
										imageView.setMaxScale(20.0f);
										imageView.setBackgroundColor(Color.parseColor("#000000"));
										ImageSource imageSource = ImageSource.uri(resource.getAbsolutePath());
										BitmapFactory.Options options = new BitmapFactory.Options();
										options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
										// With bounds-only decoding no bitmap is returned; only
										// outWidth and outHeight are filled.
										BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
										if (isPad(activity)) {//如果是平板
											// On large screens the image is fitted to the screen
											// height: a 1920-pixel-high screen and a
											// 3840-pixel-high image give scale 0.5.
											imageView.setImage(imageSource, new ImageViewState((float) screenh / options.outHeight, new PointF(0, 0), 0));
										} else {
											// Each of the three branches below passes the same
											// width ratio: a 1080-pixel screen and a
											// 2160-pixel-wide image give 0.5, and a 540-pixel-wide
											// image gives 2.0.
											float scale = (float) screenw / options.outWidth;
											float scale2 = (float) screenh / options.outHeight;
											if (scale > 1) {
												imageView.setImage(imageSource, new ImageViewState((float) screenw / options.outWidth, new PointF(0, 0), 0));
											} else if (scale2 < 1) {
												imageView.setImage(imageSource, new ImageViewState((float) screenw / options.outWidth, new PointF(0, 0), 0));
											} else {
												imageView.setImage(imageSource, new ImageViewState((float) screenw / options.outWidth, new PointF(0, 0), 0));
											}
										}
									}




					}
						});
						// Starts the load that feeds the callback above; the views are laid out
						// while it runs.
						ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(activity,(String)list.get(position).getUrl(), null, strategy);
						FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						params3.gravity = Gravity.CENTER;
						imageView.setLayoutParams(params3);
						FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						params4.gravity = Gravity.CENTER;
						animImageView.setLayoutParams(params4);
						// Order sets the drawing stack: the zoomable view at the bottom, the
						// animation view over it and the progress circle on top.
						frameLayout.addView(imageView);
						frameLayout.addView(animImageView);
						frameLayout.addView(circleProgressView2);
						container.addView(frameLayout);
						// This layout replaces the FrameLayout created earlier as the page view
						// and key object.
						view=frameLayout;
					}
				}
			}
	    }

		return view;
    }
    // 将字节转换为十六进制字符串
    private static String bytesToHexString(byte[] src) {
    	StringBuilder stringBuilder = new StringBuilder();
    	if (src == null || src.length <= 0) {
    		return null;
    	}
    	for (int i = 0; i < src.length; i++) {
    		// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString yields
    		// "FF" instead of a sign-extended value.
    		int v = src[i] & 0xFF;
    		String hv = Integer.toHexString(v).toUpperCase();
    		// Values below 16 give one digit, so a leading zero keeps every byte at exactly two
    		// characters.
    		if (hv.length() < 2) {
    			stringBuilder.append(0);
    		}
    		stringBuilder.append(hv);
    	}
    	return stringBuilder.toString();
    }
    
    /**
     * Opens an HTTP connection to the URL and returns its input stream. It returns null when the
     * URL is malformed or the connection fails, and the caller owns any stream it gets back and
     * must close it.
     */
    public static InputStream returnBitMap(String url) {  
        URL myFileUrl = null;
        InputStream is =null;
        try {  
            myFileUrl = new URL(url);  
        } catch (MalformedURLException e) {  
            e.printStackTrace();  
        }  
        if (myFileUrl == null) {
            return null;
        }
        
        try {  
            HttpURLConnection conn = (HttpURLConnection) myFileUrl  
                    .openConnection();  
            conn.setDoInput(true);  
            conn.connect();  
            is = conn.getInputStream();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        
        
        return is;  
    }
    /**
     * 根据contentURI获取文件真实路径
     *
     * @param contentUri
     * @param contentResolver
     * @return 路径
     */
    public static String getFilePathFromContentUri(Uri contentUri,
            ContentResolver contentResolver) {

        // Asks the resolver for the single DATA column, which holds the file path for media
        // content URIs.
        String[] filePathColumn = { MediaStore.MediaColumns.DATA };
        // A null cursor, no row or no data column yields a null path; only the first row is read.
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        String filePath = null;
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (cursor.moveToFirst() && columnIndex >= 0) {
            filePath = cursor.getString(columnIndex);
        }
        // The cursor is closed on every path that opened it before the path is returned.
        cursor.close();
        return filePath;
    }
    /** 
     * 判断是否为平板
     * @param context 
     * @return 屏幕尺寸为large及以上时返回true
     */  
    public static boolean isPad(Context context) {  
       // The size bits are masked out of screenLayout, so both LARGE and XLARGE count as a tablet;
       // NORMAL and SMALL do not.
       return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;  
    } 
}
