/*
 * Supplies gallery thumbnails for a list of images and fetches each image over the network on
 * demand. setItems builds the GalleryImage entries and resets the per-position LayerDrawable
 * cache. getView renders each entry from its loadState and, for states 0 and 3, sends a
 * ServerRequest whose id is the item position. onFinished receives that request, decodes the bytes
 * or moves the item to a retry or failure state, then calls notifyDataSetChanged so getView runs
 * again. Items at or past popupThreshold may be drawn dimmed under an overlay, depending on
 * shouldShowUpgradePrompt.
 */
package power.ranger.videos.bundle.articlemini;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import resources.R;
import power.ranger.videos.bundle.activity.wiki_GoogleImages;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;

/**
 * Adapter with one thumbnail per GalleryImage. It starts its own image requests and gets the results
 * in onFinished, where the item position comes back as the request id.
 */
public final class GalleryAdapter extends BaseAdapter implements ProgressListener {
	/**
	 * The first getView on an SDK at or below CUPCAKE clears this for good. Once it is false,
	 * images are set directly on the ImageView instead of through layered drawables.
	 */
	boolean useDrawables = true;
	final int thumbWidth = 120;
	final int thumbHeight = 100;	
	public Vector items = new Vector();
	private int backgroundResId;
	/**
	 * Held weakly so the adapter does not keep the activity alive. Each callback checks it for
	 * null and returns early, and setActivity replaces it.
	 */
	private WeakReference activityRef;
	/**
	 * Holds one drawable per position, filled once a thumbnail is ready and reused after that.
	 * setItems sizes and empties it, so setItems must run before getView while useDrawables is
	 * true.
	 */
	public LayerDrawable[] layers = null;
    public GalleryAdapter(Activity activity) {
        activityRef = new WeakReference(activity);
        
        TypedArray typedArray = activity.obtainStyledAttributes(R.styleable.galleryItemStyle);
        // Stays 0 when the style gives no resource.
        backgroundResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }
    @Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}
	@Override
	public final Object getItem(int position) {
		return items == null ? null : items.get(position);
	}
	@Override
	public final long getItemId(int position) {
		return items == null ? -98 : position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (items == null) {
			return null;
		}
		
		Activity activity = (Activity)activityRef.get();
		if (activity == null) {
			return null;
		}
		
		GalleryImage item = (GalleryImage)items.get(position);
		
		// A new ImageView is built on every call; convertView is not reused.
		ImageView image = new ImageView(activity);
		image.setLayoutParams(new Gallery.LayoutParams(thumbWidth, thumbHeight));
		image.setBackgroundResource(backgroundResId);
		Resources res = activity.getResources();
		
		if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE) {
			useDrawables = false;
		}
		
		Drawable[] drawables = null;
		if (useDrawables) {
			// Items at or past the threshold get an extra overlay layer unless the prompt check is set.
			if (wikiApplication.shouldShowUpgradePrompt() || position < wikiApplication.popupThreshold) {
				drawables = new Drawable[1];	
			} else {
				drawables = new Drawable[2];
				drawables[1] = res.getDrawable(R.drawable.locked_overlay);	
			}
		}
		
		// As the code moves them, the states are: 0 not requested, 1 waiting on imageUrl, 3
		// imageUrl failed, 4 waiting on thumbUrl, 2 or 5 decoded from the first or second request,
		// and 6 both failed. States 1 and 4 fall to default and show the loading drawable.
		switch (item.loadState) {
			case 0: {	// not loaded
				if (item.imageUrl.contains("http://")) {
					if (useDrawables) {
						drawables[0] = res.getDrawable(R.drawable.thumbnail_loading);
					}  else {
						image.setImageResource(R.drawable.thumbnail_loading);
					}
					
					// Set before sending so that later getView calls for this position fall into
					// default instead of sending again.
					item.loadState = 1;
					ServerRequest.send(this, activity, item.imageUrl, "", false, true, 5000, position);
					
				} else {
					if (useDrawables) {
						drawables[0] = res.getDrawable(R.drawable.thumbnail_missing);
					} else {
						image.setImageResource(R.drawable.thumbnail_missing);
					}
				
				}
				break;
			} 
			case 3:	{	// Error, try again.
				Log.w("app", "GalleryAdapter.getView(): full image failed, trying thumb. " + position);
				
				if (useDrawables) {
					drawables[0] = res.getDrawable(R.drawable.thumbnail_loading);
				}  else {
					image.setImageResource(R.drawable.thumbnail_loading);
				}
				
				item.loadState = 4;
				// This is the second and last attempt, using thumbUrl. A failure here moves the
				// item to state 6.
				ServerRequest.send(this, activity, item.thumbUrl, "", false, true, 30000,position);
				break;
			}
			case 6:	{	// Error, giving up.
				if (useDrawables) {
					drawables[0] = res.getDrawable(R.drawable.thumbnail_failed);
				}  else {
					image.setImageResource(R.drawable.thumbnail_failed);
				}
				break;
			}			
			case 2: // thumbnail loaded
			case 5: // image loaded
			{
				if (item.thumbnail != null) {
					if (useDrawables) {
						// Once a layer is cached, drawables[0] is left empty here and the cached
						// layer is used below.
						if (layers[position] == null) {
							drawables[0] = power.ranger.videos.bundle.util.Bitmaps.toDrawable(res, item.thumbnail);
							
							// Items at or past the threshold are dimmed unless the prompt check is set.
							if (!(wikiApplication.shouldShowUpgradePrompt() || position < wikiApplication.popupThreshold)) {
								// Alpha 75 out of 255 dims the thumbnail beneath the overlay.
								drawables[0].setAlpha(75);
							}
							
							layers[position] = new LayerDrawable(drawables);
						}
					} else {
						image.setImageBitmap(item.thumbnail);
					}
				} else {
					if (useDrawables) {
						drawables[0] = res.getDrawable(R.drawable.thumbnail_missing);
					} else {
						image.setImageResource(R.drawable.thumbnail_missing);
					}
					
					Log.e("app", "GalleryAdapter.getView(): image.mThumbBitmap was null!");
				}
				break;
			}
			default: {
				if (useDrawables) {
					drawables[0] = res.getDrawable(R.drawable.thumbnail_loading);
				} else {
					image.setImageResource(R.drawable.thumbnail_loading);
				}
				break;
			}
		}
		
		if (useDrawables) {
			if (!(wikiApplication.shouldShowUpgradePrompt() || position < wikiApplication.popupThreshold)) {
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
			// Every state other than a cached, loaded thumbnail gets a fresh LayerDrawable that is
			// not cached.
			image.setImageDrawable(layers[position] == null ? new LayerDrawable(drawables) : layers[position]);
		}
		return image;
	}
	public final void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}
	public final void setItems(Vector imageUrls, Vector thumbUrls, Vector titles) {
		// Items are only created by the first call with a non-null list; later calls just reset
		// the layer cache. thumbUrls and titles need at least as many entries as imageUrls.
		if (items.size() == 0 && imageUrls != null) {
			for (int ii = 0, nn = imageUrls.size(); ii < nn; ++ii) {
				items.add(new GalleryImage(this, (String)imageUrls.get(ii), (String)thumbUrls.get(ii), (String)titles.get(ii)));
			}
		}
		
		// Rebuilt on every call, so cached layers are dropped and redrawn with the current
		// threshold and prompt state.
		layers = new LayerDrawable[items.size()];
		notifyDataSetChanged();
	}
	@Override
	public final void onFinished(ServerRequest request) {
		Activity activity = (Activity)activityRef.get();
		if (activity == null) {
			return;
		}

		// The id is the position that getView passed to ServerRequest.send.
		int index = (int)request.getId();
		if (index >= items.size()) {
			Log.e("app", "GalleryAdapter.onHTTPRequestDone() index out of range - " + index + ". ignoring image data");
			return;
		}
		
		GalleryImage item = (GalleryImage)items.get(index);
		
		int status = request.getStatus();
		byte[] data = request.getData();
		// A missing response is handled like status 2.
		switch (data == null ? 2 : status) {
			case 1:
			case 2:
			case 3:	{
				if (item != null) {
					if (item.image == null) {
						// For example, a failure while in state 1 goes to 3, so the next getView
						// requests thumbUrl. A failure while in state 4 goes to 6.
						item.loadState = item.loadState == 4 ? 6 : 3; // try again or give up.
					}
				}				
				break;
			}
			case 4:	{
				int imageSize = request.getDataLength();
				if (item != null) {
					if (item.image == null) {
					try {
						item.image = BitmapFactory.decodeByteArray(data, 0, imageSize, wikiApplication.bitmapOptions);
						// Keeps the aspect ratio at width 120, with truncating integer division: a
						// 600x400 image gives 400*120/600 = 80 pixels high. A zero width throws
						// ArithmeticException, which the catch turns into a retry or failure
						// state.
						int scaledHeight = item.image.getHeight() * 120 / item.image.getWidth();
						item.thumbnail = Bitmap.createScaledBitmap(item.image, 120, scaledHeight, true);
						} catch (Throwable e) {
							item.image = null;
							Log.e("app", "Image " + index + " threw " + e);	
						}
						
						if (item.image != null) {
							// State 4 means this response answers the thumbUrl retry, so success
							// is recorded as 5 rather than 2.
							if (item.loadState == 4) {
								item.loadState = 5;
							} else {
								item.loadState = 2; // set the state to loaded.	
							}
														
							// Redraws the gallery with the new bitmap. The cast that follows
							// requires the activity to be a wiki_GoogleImages.
							notifyDataSetChanged();
							
							((wiki_GoogleImages)activity).refreshImages();
						} else {
							item.loadState = item.loadState == 4 ? 6 : 3; // try again or give up.
						}	
					} else {
						// An image that is already decoded means a duplicate response, so its data
						// is dropped.
						Log.w("app", "onHTTPRequestDone() for image " + index + ": mBitmap was not null! Ignoring data.");
					}
				} else {
					Log.e("app", "onHTTPRequestDone() for image " + index + " was null!");	
				}
				
				break;
			}
		}
	}
	/**
	 * Progress and status updates are ignored; only the finished request changes item state.
	 */
	@Override
	public final void onProgress(ServerRequest request, int bytesRead) {}
	@Override
	public final void onStatus(String status) {}
}
