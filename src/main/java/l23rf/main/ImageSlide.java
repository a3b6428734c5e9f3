/*
 * Shows a series of bitmaps in one ImageView as a slideshow: each call displays one bitmap, runs a
 * fade-in, a slow drift and a delayed fade-out, and when that animation ends calls itself for the
 * next index. After the last bitmap it restarts from index 0 only when forever is true, and
 * otherwise stops.
 */
package l23rf.main;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ImageSlide {
	ImageView imageView;
	int imageIndex = 0;
	Bitmap[] imgUrls = null;
	boolean forever = true;

	public void AnimateShow (final ImageView imageView, final int imageIndex, final Bitmap[] imgUrls, final boolean forever) {

		this.imageView = imageView;
		this.imageIndex = imageIndex;
		this.imgUrls = imgUrls;
		this.forever = forever;

		// imageIndex must lie within imgUrls, so an empty array throws here.
		imageView.setImageBitmap(imgUrls[imageIndex]);

		TranslateAnimation translate = new TranslateAnimation(0, 3, 0, -20);
		translate.setDuration(6500);
		translate.setFillAfter(true);


		//Fade in the current image
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(600);

		//Fade out the current image after 10 seconds
		Animation fadeOut = new AlphaAnimation(1, 0);  
		fadeOut.setInterpolator(new AccelerateInterpolator());
		// The fade-out starts 10000 ms in and lasts 500 ms, so each image stays about 10.5
		// seconds; the 6500 ms drift of 3 px right and 20 px up ends earlier and is held by
		// fillAfter.
		fadeOut.setStartOffset(10000);
		fadeOut.setDuration(500);

		AnimationSet animation = new AnimationSet(false);
		imageView.setAnimation(animation);



		animation.setFillAfter(true);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.addAnimation(translate);
		animation.setRepeatCount(1);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				//Check if there's more images in array
				if (imgUrls.length-1 > imageIndex) {	

					AnimateShow(imageView, imageIndex+1, imgUrls, forever);
					//moves to next Image

				} else if (forever){
					AnimateShow(imageView, 0, imgUrls, forever);
					//go back to first image if last image is done showing
				} 

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});



	}
}
