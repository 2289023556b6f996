package jp.co.fenrovex.android.genie;

import java.nio.ByteBuffer;

/**
 * Receives the notifications of a rendering (page start, page data, document finish, errors).
 * The answer goes back to the renderer: false asks it to stop.
 */
public interface NotifyCallback {

	/**
	 * @param notify		notification code
	 * @param totalPage		number of pages to render
	 * @param currentPage	page the notification is about
	 * @param renderedData	rendered data of the page, or null
	 * @param message		extra information, or null
	 * @return false to stop the rendering
	 */
	Boolean renderNotifyCallback(int notify, int totalPage, int currentPage, ByteBuffer renderedData, Object message);
}
