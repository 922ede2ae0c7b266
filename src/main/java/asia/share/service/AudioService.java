/*
 * Plays one raw sound resource at a time through a single lazily created instance shared by all
 * callers. Each play call frees the previous player first, and the player's completion and error
 * callbacks free it and clear the shared field.
 */
package asia.share.service;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioService {
	private static AudioService audioService;
	private Context context;
	
	private MediaPlayer mediaPlayer;
	
	/**
	 * The first caller's context is kept for every later call; contexts passed on later calls are
	 * ignored.
	 */
	public static AudioService getAudioInstance(Context context){
		if(audioService==null){
			audioService=new AudioService(context);
		}
		return audioService;
	}
	
	private AudioService(Context context){
		this.context=context;
	}
	
	public void play(int resID){
	    // Stopping and releasing here cuts off a sound that is still playing, so a new sound
	    // replaces the old one instead of overlapping it.
	    if(mediaPlayer!=null){
        	mediaPlayer.stop();
        	mediaPlayer.release();
        }
		
        mediaPlayer = MediaPlayer.create(context, resID);
        
        mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener(){  
            @Override  
            public void onCompletion(MediaPlayer mp) {  
                try {  
                	mediaPlayer.release();
                	// Clearing the field lets the next play call skip the stop and release step.
                	mediaPlayer=null;
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
  
        });  
  
        mediaPlayer.setOnErrorListener( new MediaPlayer.OnErrorListener(){  
            @Override  
            public boolean onError(MediaPlayer mp, int what, int extra) {  
                try {  
                	mediaPlayer.release();
                	mediaPlayer=null;
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                return false;  
            }  
        });  
  
		try {  
            mediaPlayer.prepare();  
        } catch (Exception e) {}  
  
        mediaPlayer.start(); 
	}
}
