/*
 * Plain holder for a server-configured tab's kind, label and data, all set by the constructor.
 */
package power.ranger.videos.bundle.article;

/**
 * A tab configured by the server: kind, label and its data (query, url).
 */
public class ServerTab
{
	public int kind;
	public String label;
	public String data;

	public ServerTab(int kind, String label, String data)
	{
		this.kind = kind;
		this.label = label;
		this.data = data;
	}
}
