/*
 * Holds three static URL arrays (thumbnails, full images, zoom images) and serves each through a
 * static ImageWorker adapter that reads its array at call time. The setters replace the arrays, so
 * adapters see the latest values; before any set the arrays are null.
 */
package l23rf.main;

import l23rf.main.bitmapHandler.ImageWorker;

public class Images {

	static	String[] imageThumbUrls;
	static	String[] imageUrls ;	
	static	String[] imageZoomUrls ;
	
	
	public void setZoomUrl(String[] imgZoom){
		imageZoomUrls = imgZoom;	
			
			// An empty zoom list becomes one placeholder URL, so the zoom adapter reports size 1
			// rather than 0.
			if(imageZoomUrls.length == 0){
				imageZoomUrls = new String[] {
							"http://cdn.example/400wm/missing-image.jpg"
				};	
				
			}
	}
	
	public String setImgUrl(String[] img,  String[] imgB){
		imageThumbUrls = img;
		imageUrls = imgB;	
		String file ="";
		
		// Only the thumbnail array is tested: when it is empty both arrays become {"noimage"} and
		// the caller gets "noimage"; otherwise it gets an empty string.
		if(img.length == 0){
			imageUrls = new String[] {"noimage"};
			imageThumbUrls = 
					new String[] {"noimage"};	
			
			file = "noimage";	
		}
		
		return file;
	}
	/**
	 * The {@link ImageWorker.ImageWorkerAdapter} serving the zoom image URLs.
	 */
	public static final ImageWorker.ImageWorkerAdapter imageWorkerZoomUrlsAdapter = new ImageWorker.ImageWorkerAdapter() {		
        @Override
        public Object getItem(int num) {
            // No bounds check here: num must be below getSize().
            return imageZoomUrls[num];
        }

        @Override
        public int getSize() {
            return imageZoomUrls.length;
        }    	
		
    };



	/**
	 * The {@link ImageWorker.ImageWorkerAdapter} serving the image URLs.
	 */
	public static final ImageWorker.ImageWorkerAdapter imageWorkerUrlsAdapter = new ImageWorker.ImageWorkerAdapter() {
     	
        @Override
        public Object getItem(int num) {
            return imageUrls[num];
        }

        @Override
        public int getSize() {
            return imageUrls.length;
        }
    };

    public static final ImageWorker.ImageWorkerAdapter imageThumbWorkerUrlsAdapter = new ImageWorker.ImageWorkerAdapter() {
    	
        @Override
        public Object getItem(int num) {
            return imageThumbUrls[num];
        }

        @Override
        public int getSize() {
            return imageThumbUrls.length;
        }
    };	
}
