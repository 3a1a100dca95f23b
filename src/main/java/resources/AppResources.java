package resources;

/**
 * The resource constants as the code names them, each one the value aapt gives a resource in
 * {@link R}. The nested class names are the code's own and do not follow the Android resource
 * types: Attr holds layouts, Layout and Ids hold view and menu item ids, Integer and Menus hold
 * menus, Bool holds a colour and Drawable2 holds drawables.
 */
public final class AppResources {

	public static final class Animator {
		public static final int shakeAnimation = R.anim.shake;
	}

	/** Layouts. */
	public static final class Attr {
		public static final int aboutLayout = R.layout.about;
		public static final int articleLayout = R.layout.article;
		public static final int bonfireLayout = R.layout.bonfire_ad;
		public static final int mainMenu = R.layout.main_menu;
		public static final int rowLayout = R.layout.article_row;
		public static final int suggestionRow = R.layout.suggestion_row;
		public static final int tabsLayout = R.layout.tabs;
		public static final int titleButtonRow = R.layout.title_button_row;
		public static final int videoRow = R.layout.message_row;
		public static final int video_row = R.layout.video_row;
	}

	/** Layouts. */
	public static final class Layouts {
		public static final int chatLayout = R.layout.chat;
	}

	/** A colour. */
	public static final class Bool {
		public static final int adBackgroundColor = R.color.adBackgroundColor;
	}

	public static final class Drawable2 {
		public static final int errorImage = R.drawable.errorImage;
		public static final int failedImage = R.drawable.thumbnail_failed;
		public static final int imageFailed = R.drawable.thumbnail_failed;
		public static final int thumbnail_failed = R.drawable.thumbnail_failed;
		public static final int imageLoading = R.drawable.thumbnail_loading;
		public static final int loadingImage = R.drawable.thumbnail_loading;
		public static final int thumbnail_loading = R.drawable.thumbnail_loading;
		public static final int imageMissing = R.drawable.thumbnail_missing;
		public static final int noImage = R.drawable.thumbnail_missing;
		public static final int thumbnail_missing = R.drawable.thumbnail_missing;
		public static final int placeholderImage = R.drawable.placeholderImage;
		public static final int lockedOverlay = R.drawable.locked_overlay;
		public static final int locked_overlay = R.drawable.locked_overlay;
		public static final int overlay = R.drawable.locked_overlay;
	}

	/** View ids and menu item ids. */
	public static final class Ids {
		public static final int messageInputView = R.id.messageInputView;
		public static final int preferencesItem = R.id.preferencesItem;
		public static final int reloadItem = R.id.reloadItem;
		public static final int sendButtonView = R.id.sendButtonView;
		public static final int statusTextView = R.id.status_text;
		public static final int topImage = R.id.topImage;
	}

	/** Menus. */
	public static final class Integer {
		public static final int articleMenu = R.menu.article_menu;
		public static final int mainMenu = R.menu.main_menu;
		public static final int videoMenu = R.menu.video_menu;
	}

	/** Menus. */
	public static final class Menus {
		public static final int chatMenu = R.menu.chat_menu;
	}

	/**
	 * View ids and menu item ids. The chat rows and the news rows share one row layout
	 * (Attr.videoRow), so the chat adapter's text ids (dateId, subtitleId, titleId) name the same
	 * views as the news adapter's (title, date, summary).
	 */
	public static final class Layout {
		public static final int aboutText = R.id.aboutText;
		public static final int actionButton = R.id.actionButton;
		public static final int action_button = R.id.action_button;
		public static final int adContainerId = R.id.adContainerId;
		public static final int author = R.id.author;
		public static final int authorId = R.id.authorId;
		public static final int bonfireDescriptionId = R.id.bonfireDescriptionId;
		public static final int bonfireImageId = R.id.bonfireImageId;
		public static final int bonfireTitleId = R.id.bonfireTitleId;
		public static final int brandLogo = R.id.brandLogo;
		public static final int btnAbout = R.id.btnAbout;
		public static final int btnArticles = R.id.btnArticles;
		public static final int btnHistory = R.id.btnHistory;
		public static final int btnLiveFeed = R.id.btnLiveFeed;
		public static final int btnNearMe = R.id.btnNearMe;
		public static final int btnPopular = R.id.btnPopular;
		public static final int btnSearch = R.id.btnSearch;
		public static final int btnUpgrade = R.id.btnUpgrade;
		public static final int container = R.id.container;
		public static final int date = R.id.date;
		public static final int dateId = R.id.title;
		public static final int duration = R.id.duration;
		public static final int facebookIcon = R.id.facebookIcon;
		public static final int info_container = R.id.info_container;
		public static final int layoutMain = R.id.layoutMain;
		public static final int locationItem = R.id.locationItem;
		public static final int logoImage = R.id.logoImage;
		public static final int logoView = R.id.logoView;
		public static final int rating = R.id.rating;
		public static final int refreshItem = R.id.refresh;
		public static final int rootLayout = R.id.root_layout;
		public static final int rowButton = R.id.rowButton;
		public static final int rssIcon = R.id.rssIcon;
		public static final int searchInput = R.id.searchInput;
		public static final int shareButton = R.id.shareButton;
		public static final int statusText = R.id.status_text;
		public static final int subtitleId = R.id.date;
		public static final int summary = R.id.summary;
		public static final int thumbnail = R.id.thumbnail;
		public static final int thumbnailId = R.id.thumbnailId;
		public static final int title = R.id.title;
		public static final int titleId = R.id.summary;
		public static final int titleText = R.id.titleText;
		public static final int twitterIcon = R.id.twitterIcon;
		public static final int upload_date = R.id.upload_date;
		public static final int view_count = R.id.view_count;
		public static final int webView = R.id.web_view;
		public static final int youtubeIcon = R.id.youtubeIcon;
	}

	/** Strings. */
	public static final class String {
		public static final int aboutTemplate = R.string.aboutTemplate;
		public static final int appName = R.string.appName;
		public static final int appNameLite = R.string.appNameLite;
		public static final int errorHtml = R.string.errorHtml;
		public static final int errorStatus = R.string.errorStatus;
		public static final int loadingStatus = R.string.loadingStatus;
		public static final int mainMenuDialogMessage = R.string.mainMenuDialogMessage;
		public static final int mainMenuDialogNegative = R.string.mainMenuDialogNegative;
		public static final int mainMenuDialogPositive = R.string.mainMenuDialogPositive;
		public static final int pageTitle = R.string.pageTitle;
		public static final int proVersionStatus = R.string.proVersionStatus;
		public static final int randomTitle = R.string.randomTitle;
		public static final int readyStatus = R.string.readyStatus;
		public static final int upgradedStatus = R.string.upgradedStatus;
	}

	/** Strings. */
	public static final class Strings {
		public static final int articleTab = R.string.articleTab;
		public static final int blockedMessage = R.string.blockedMessage;
		public static final int cancel = R.string.cancel;
		public static final int cancelButton = R.string.cancel;
		public static final int cancelledMessage = R.string.cancelledMessage;
		public static final int chatTab = R.string.chatTab;
		public static final int chatTitle = R.string.chatTitle;
		public static final int dateTemplate = R.string.dateTemplate;
		public static final int defaultTitle = R.string.defaultTitle;
		public static final int dismissButton = R.string.dismissButton;
		public static final int downgradeError = R.string.downgradeError;
		public static final int downgradeMessage = R.string.downgradeMessage;
		public static final int downgradeSuccess = R.string.downgradeSuccess;
		public static final int duration_seconds = R.string.duration_seconds;
		public static final int elapsedFormat = R.string.elapsedFormat;
		public static final int emptyMessageError = R.string.emptyMessageError;
		public static final int errorHtml = R.string.errorHtml;
		public static final int imagesTab = R.string.imagesTab;
		public static final int instructionsOther = R.string.instructionsOther;
		public static final int instructionsUs = R.string.instructionsUs;
		public static final int kmFormat = R.string.kmFormat;
		public static final int loadFailed = R.string.loadFailed;
		public static final int loadedLabel = R.string.loadedLabel;
		public static final int loadedStatus = R.string.loadedStatus;
		public static final int loading = R.string.loading;
		public static final int loadingArticle = R.string.loadingArticle;
		public static final int locationFound = R.string.locationFound;
		public static final int locationUnavailable = R.string.locationUnavailable;
		public static final int loginButton = R.string.loginButton;
		public static final int loginErrorPrefix = R.string.loginErrorPrefix;
		public static final int loginRequiredMessage = R.string.loginRequiredMessage;
		public static final int loginSuccess = R.string.loginSuccess;
		public static final int logoutSuccess = R.string.logoutSuccess;
		public static final int messageSentStatus = R.string.messageSentStatus;
		public static final int milesFormat = R.string.milesFormat;
		public static final int negativeButton = R.string.cancel;
		public static final int neutralButtonOther = R.string.neutralButtonOther;
		public static final int neutralButtonUs = R.string.neutralButtonUs;
		public static final int newsTab = R.string.newsTab;
		public static final int noResults = R.string.noResults;
		public static final int noResultsText = R.string.noResultsText;
		public static final int noUserIdMessage = R.string.noUserIdMessage;
		public static final int okButton = R.string.ok;
		public static final int positiveButton = R.string.ok;
		public static final int postSuccess = R.string.postSuccess;
		public static final int progressMessage = R.string.progressMessage;
		public static final int publishedFormat = R.string.publishedFormat;
		public static final int randomTitle = R.string.randomTitle;
		public static final int rating_label = R.string.rating_label;
		public static final int resultCount = R.string.resultCount;
		public static final int resultsCount = R.string.resultsCount;
		public static final int resultsCountWithUser = R.string.resultsCountWithUser;
		public static final int searchLimitMessage = R.string.searchLimitMessage;
		public static final int searchResults = R.string.searchResults;
		public static final int searchingLocation = R.string.searchingLocation;
		public static final int shareSuccess = R.string.shareSuccess;
		public static final int timeAgoFormat = R.string.timeAgoFormat;
		public static final int tweetsTab = R.string.tweetsTab;
		public static final int upgradeMessage = R.string.upgradeMessage;
		public static final int upgradeMessageOther = R.string.upgradeMessageOther;
		public static final int upgradeMessageUs = R.string.upgradeMessageUs;
		public static final int upgradeSuccess = R.string.upgradeSuccess;
		public static final int upgradeTitle = R.string.upgradeTitle;
		public static final int upload_date_label = R.string.upload_date_label;
		public static final int userTitleFormat = R.string.userTitleFormat;
		public static final int videosTab = R.string.videosTab;
		public static final int view_count_label = R.string.view_count_label;
		public static final int webTab = R.string.webTab;
		public static final int youtubeTitle = R.string.youtubeTitle;
	}

	/** Attribute arrays for obtainStyledAttributes. */
	public static final class Styleable {
		public static final int[] galleryItemStyle = R.styleable.galleryItemStyle;
	}
}
