/*
 * Runs a ShareDao commit off the UI thread and hands the reply's status code to onPostExecute,
 * where the string "1" is checked for. A failed request or an empty reply arrives there as null.
 */
package com.renrerio.jshwebviewer;

import android.os.AsyncTask;

class ShareTask extends AsyncTask<Void, Void, String> {
	
	private String m_userId,m_saleId,m_typeId;

	public ShareTask(String userId,String saleId,String typeId) {

		m_userId = userId;
		m_saleId = saleId;
		m_typeId = typeId;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Void... params) {

		ShareDao shareDao = new ShareDao(m_userId,m_saleId,m_typeId);
		ShareBean shareBean = shareDao.commit();
		return shareBean == null ? null : shareBean.getStatusCode();
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		if ("1".equals(result)) {

		} else {

		}
	}
}
