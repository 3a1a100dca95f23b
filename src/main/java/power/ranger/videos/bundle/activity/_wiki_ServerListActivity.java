package power.ranger.videos.bundle.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;

import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

/**
 * A list screen filled by one server command (wiki_News, wiki_Popular): it fetches, offers the
 * retry button after a failed request, refreshes from the options menu and reads the reply's
 * status byte; a subclass names the command and reads the list a status 0 reply carries.
 */
public abstract class _wiki_ServerListActivity extends _wiki_BonfireListActivity implements View.OnClickListener, ProgressListener {
	ServerRequest request;
	View retryButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		retryButton = findViewById(R.id.retry_button);
	}

	/** The request's form body; asked only when a request is sent. */
	abstract String command();

	abstract int timeoutMs();

	/** Reads the list that follows a status 0 reply's status byte. */
	abstract void readList(DataInputStream stream) throws IOException;

	/** Shows the item count, or that there are none once a fetch was answered. */
	abstract void refreshHeader();

	void fetch() {
		emptyView.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.INVISIBLE);
		// While the current request reports status 0, no second one is sent.
		if (request == null || request.getStatus() != 0) {
			request = ServerRequest.send(this, this, wikiApplication.serviceQueryUrl, command(),
					true, false, timeoutMs(), 1L);
		}
	}

	/**
	 * The retry button, shown after a failed request, fetches again.
	 */
	@Override
	public void onClick(View clickedView) {
		fetch();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			fetch();
		} else {
			wikiApplication.handleMenuItem(this, item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onFinished(ServerRequest request) {
		emptyView.setVisibility(View.INVISIBLE);
		DataInputStream stream = request.getStream();
		int status = request.getStatus();
		// A missing stream is treated as a failure (2).
		if (stream == null)
			status = 2;
		switch (status) {
		case 4:
			try {
				// Reply: status byte; for 0 the list that readList reads.
				byte statusByte = stream.readByte();
				switch (statusByte) {
				case 0:
					triedFetching = true;
					readList(stream);
					refreshHeader();
					break;
				case 9:
					((wikiApplication) getApplication()).showServerMessage(stream);
					break;
				default:
					Toast.makeText(this, "Failed with status=" + statusByte, Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			retryButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public final void onProgress(ServerRequest request, int progress) {
		if (request.getId() == 1L)
			setProgress(progress * 100);
	}

	@Override
	public final void onStatus(String message) {
		loadingText.setText(message);
	}
}
