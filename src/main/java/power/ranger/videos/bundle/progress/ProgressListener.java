/*
 * Callbacks receiving status text, progress values and completion of a ServerRequest.
 */
package power.ranger.videos.bundle.progress;

public interface ProgressListener
{
	public void onStatus(String status);

	public void onFinished(ServerRequest s);

	public void onProgress(ServerRequest s, int progress);
}
