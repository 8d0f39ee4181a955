/*
 * Runs on the UI thread and tells the loader's page adapter that its data changed, unless
 * CommonClass.specialFlag is 4.
 */
package se.zendatro.pingst;

class ReadOnlineListRefresher implements Runnable {
	final ReadOnlineListLoader loader;
	ReadOnlineListRefresher(ReadOnlineListLoader loader) {
		this.loader = loader;
	}
	public void run() {
		if(CommonClass.specialFlag != 4){
			loader.page.adapter.notifyDataSetChanged();
		}
	}
}
