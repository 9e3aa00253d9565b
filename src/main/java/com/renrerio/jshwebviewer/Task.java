/*
 * Holds a start image on screen until loading ends. A background thread polls a flag every 500 ms
 * until endLoad is called, then sleeps the extra delay and sends HIDE_START_IMAGE to the handler
 * given at construction. That handler decides which thread hides the image.
 */
package com.renrerio.jshwebviewer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class Task extends AsyncTask<String, Integer, String> {
	public static final int HIDE_START_IMAGE      = 1001;
	private int m_delay_load_time = 0;
	private boolean m_endLoad = false;
	String m_addr                 = null;
	Handler m_handler;
	
	Task(Handler handler,int delayMillis) {
		m_handler         = handler;
		m_delay_load_time = delayMillis;
	}
	
	public void endLoad(){
		m_endLoad = true; 
	}
	
	String run() {
		// 被中断时重新开始等待
		while (true) {
			try {
				while (!m_endLoad) {
					Thread.sleep(500);
				}

				// With a delay of 0, the message goes out within about 500 ms of endLoad.
				Thread.sleep(m_delay_load_time);

				Message msg = new Message();
				msg.what = HIDE_START_IMAGE;

				m_handler.sendMessage(msg);
				return "null";
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return run();
	}
	
	public String getAddress(){
		return m_addr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
