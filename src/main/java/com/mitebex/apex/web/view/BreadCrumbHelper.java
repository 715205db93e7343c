/*
 * Keeps a trail of breadcrumbs for page navigation, with one crumb per visited page. The public
 * pushCrumb overloads first run getCurrentUrl, which turns relative URIs into absolute ones using
 * the remembered banner and left-menu path segments. It also starts a fresh trail when those
 * segments change, strips a jsessionid parameter, and drops a last crumb that points at the same
 * page. The private pushCrumb then clears the URL of ".kont" crumbs and cuts the trail back to any
 * earlier crumb with the same key before appending. Crumbs compare by key only.
 */
package com.mitebex.apex.web.view;

import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.cocoon.environment.Request;
import org.apache.commons.lang.StringUtils;

public class BreadCrumbHelper {

	// Properties
	List<BreadCrumb> breadCrumbs = null;

	/**
	 * Path segments taken from the last absolute URI; relative URIs are built from them, so an
	 * absolute URI must have been seen first.
	 */
	String banner = null;
	String leftMenu = null;

	
	public BreadCrumbHelper() {

	}


	public List<BreadCrumb> getBreadCrumbs() {

		if (breadCrumbs == null) {
			breadCrumbs = new ArrayList<BreadCrumb>();
		}
		return breadCrumbs;

	}

	public boolean hasTwoOrMore() {

		return getBreadCrumbs().size() > 1;

	}


	/**
	 * Pushes a crumb with no URL; getCurrentUrl runs only for its side effects (trail reset,
	 * removal of a matching last crumb), and its return value is ignored.
	 */
	public void pushCrumb(String key, String label, Request request) {

		getCurrentUrl(request, null);

		BreadCrumb breadCrumb = new BreadCrumb(key, label, null);

		pushCrumb(breadCrumb);

	}

	/**
	 * If queryString is empty the request's own query string is used, e.g. "/ctx/b/m/page" with
	 * "id=3" becomes "/ctx/b/m/page?id=3".
	 */
	public void pushCrumb(String key, String label, String uri, String queryString, Request request) {

		String url = getCurrentUrl(request, uri);

		if (StringUtility.isEmptyString(queryString)) {
			queryString = request.getQueryString();
		}

		if (!StringUtility.isEmptyString(queryString)) {
			url = url + "?" + queryString;
		}
		BreadCrumb breadCrumb = new BreadCrumb(key, label, url);

		pushCrumb(breadCrumb);

	}

	/**
	 * Acts only when the trail holds exactly one crumb and the parent key, label and URI are all
	 * non-empty. It reads the field directly, so a crumb must already have been pushed.
	 */
	public void unshiftDefaultParentCrumb(Request request, String parentKey, String parentLabel, String parentUri, String parentQueryString) {

		if (breadCrumbs.size() != 1) { return; }

		if (StringUtility.isEmptyString(parentUri) || StringUtility.isEmptyString(parentLabel) || StringUtility.isEmptyString(parentKey)) { return; }

		// We know that breadCrumbs.length == 1,
		// Just convenience but also to limit scope of orphan variable.
		BreadCrumb orphanCrumb = breadCrumbs.get(0);

		// Clearing first puts the parent at index 0; the orphan is re-added through the private
		// pushCrumb, which skips getCurrentUrl.
		breadCrumbs.clear();

		String parentUrl = makeAbsoluteUrl(request, parentUri);

		// An empty parentQueryString makes the request's query string end up on the parent URL.
		pushCrumb(parentKey, parentLabel, parentUrl, parentQueryString, request);
		pushCrumb(orphanCrumb);

	}


	public String getLastUrl() {

		if (getBreadCrumbs().size() == 0) { return null; }

		return getBreadCrumbs().get(getBreadCrumbs().size() - 1).getUrl();

	}


	/**
	 * Second-to-last crumb's URL; null when fewer than two crumbs exist.
	 */
	public String getPreviousUrl() {

		if (getBreadCrumbs().size() <= 1) { return null; }

		return getBreadCrumbs().get(getBreadCrumbs().size() - 2).getUrl();

	}


	/**
	 * Joins with "&" when a query already exists, e.g. "/x?a=1" plus "b=2" gives "/x?a=1&b=2".
	 * Crumbs with a null URL are left unchanged.
	 */
	public void appendToLastUrl(String queryString) {

		if (getBreadCrumbs().size() > 0) {
			BreadCrumb lastBreadCrumb = getBreadCrumbs().get(getBreadCrumbs().size() - 1);
			String lastUrl = lastBreadCrumb.getUrl();

			if (lastUrl == null) {
				return;
			}

			if (lastUrl.indexOf('?') >= 0) {
				lastBreadCrumb.setUrl(lastUrl + "&" + queryString);
			} else {
				lastBreadCrumb.setUrl(lastUrl + "?" + queryString);
			}
		}

	}

	private void setBreadCrumbs(List<BreadCrumb> breadCrumbs) {

		this.breadCrumbs = breadCrumbs;

	}

	private void pushCrumb(BreadCrumb breadCrumb) {

		// A ".kont" URL that repeats the last crumb's key is a reload and is ignored; otherwise
		// the crumb is kept without a URL.
		if (!StringUtility.isEmptyString(breadCrumb.getUrl()) && breadCrumb.getUrl().indexOf(".kont") != -1) {
			if (breadCrumb.getKey() != null && !getBreadCrumbs().isEmpty()
					&& breadCrumb.getKey().equals(getBreadCrumbs().get(getBreadCrumbs().size() - 1).getKey())) {
				// no-op... page already reloaded
				return;
			}
			breadCrumb.setUrl(null);
		}

		// Equality is by key, so pushing B onto A,B,C leaves A,B with the new B.
		int existsAt = getBreadCrumbs().indexOf(breadCrumb);
		if (existsAt != -1) {
			setBreadCrumbs(new ArrayList<BreadCrumb>(getBreadCrumbs().subList(0, existsAt)));
		}

		getBreadCrumbs().add(breadCrumb);

	}


	/**
	 * Splitting "/ctx/ban/menu/page" yields 5 parts and "/ban/menu/page" yields 4; when their
	 * banner or menu differ, the trail restarts. "/ctx/page" (3 parts) becomes
	 * "/ctx/ban/menu/page" and "/page" (2 parts) becomes "/ban/menu/page".
	 */
	private String getCurrentUrl(Request request, String url) {

		String uri = url;

		if (StringUtility.isEmptyString(uri)) {
			uri = request.getRequestURI();
		}

		String[] split = uri.split("/");
		if (split.length == 5 && (!split[2].equals(banner) || !split[3].equals(leftMenu))) {

			// Brand-new banner/leftmenu 

			banner = split[2];
			leftMenu = split[3];

			setBreadCrumbs(new ArrayList<BreadCrumb>());

		} else if (split.length == 4 && (!split[1].equals(banner) || !split[2].equals(leftMenu))) {

			// Brand-new banner/leftmenu 

			banner = split[1];
			leftMenu = split[2];

			setBreadCrumbs(new ArrayList<BreadCrumb>());

		} else if (split.length == 3) {

			// Relative URI:  Make absolute

			uri = "/" + split[1] + "/" + banner + "/" + leftMenu + "/" + split[2];

		} else if (split.length == 2) {

			// Relative URI:  Make absolute

			uri = "/" + banner + "/" + leftMenu + "/" + split[1];

		}

		// apex URL's have jsessionid param after URI and before query string
		uri = removeEncoding(uri);

		// Dropping a last crumb whose URL, without its query, equals this URI keeps a reloaded
		// page from appearing twice.
		removeLastURLIfNecessary(uri);

		return uri;

	}


	/**
	 * Strips leading slashes and returns null if nothing is left. Adds the sitemap prefix unless
	 * the URI already starts with it, e.g. "/orders/list" with prefix "app/" gives
	 * "/app/orders/list".
	 */
	private String makeAbsoluteUrl(Request request, String url) {

		String uri = StringUtils.stripStart(url, "/");
		if (StringUtility.isEmptyString(uri)) { return null; }

		String prefix = StringUtils.strip(request.getSitemapURIPrefix(), "/");
		if (!StringUtility.isEmptyString(prefix)) {
			if (!uri.startsWith(prefix)) {
				uri = "/" + prefix + "/" + uri;
			}
		}
		return uri;

	}

	private void removeLastURLIfNecessary(String currentURL) {

		String lastURL = getLastUrl();

		if (lastURL == null) return; // No last URL to remove

		if (lastURL.indexOf('?') > -1) {

			lastURL = lastURL.substring(0, lastURL.indexOf('?'));
		}

		if (lastURL.equals(currentURL)) {

			getBreadCrumbs().remove(getBreadCrumbs().size() - 1);
		}

	}


	/** Strips the ;jsessionid= parameter placed before the query string, keeping the query string. */
	private String removeEncoding(String uri) {

		// "/a/b;jsessionid=S1?x=1" becomes "/a/b?x=1"; only the part before the first "?" is
		// searched.
		if (uri.indexOf('?') >= 0) {
			String[] uriComponents = uri.split("\\?", 2);
			int sessionidPos = uriComponents[0].indexOf(";jsessionid=");
			if (sessionidPos >= 0) {
				uriComponents[0] = uriComponents[0].substring(0, sessionidPos);
			}
			return uriComponents[0] + "?" + uriComponents[1];
		}

		int sessionidPos = uri.indexOf(";jsessionid=");
		if (sessionidPos >= 0) {
			uri = uri.substring(0, sessionidPos);
		}
		return uri;

	}

	/**
	 * Inner, non-static class, so crumbs are created through a BreadCrumbHelper instance.
	 */
	public class BreadCrumb {

		String key;
		String label;
		String url;

		public BreadCrumb(String key, String label, String url) {

			this.setKey(key);
			this.setLabel(label);
			this.setUrl(url);

		}

		public String getKey() {

			return key;
		}

		public void setKey(String key) {

			this.key = key;
		}

		public String getLabel() {

			return label;
		}

		public void setLabel(String label) {

			this.label = label;
		}

		public String getUrl() {

			return url;
		}

		public void setUrl(String url) {

			this.url = url;
		}

		@Override
		public boolean equals(Object obj) {

			if (obj instanceof BreadCrumb == false) { return false; }

			BreadCrumb crumb = (BreadCrumb) obj;

			boolean areEqual = true;

			// Two crumbs are unequal unless both keys are null or the keys are equal; label and
			// URL are ignored.
			if ((getKey() != null || crumb.getKey() != null) && (getKey() == null || !getKey().equals(crumb.getKey()))) {
				areEqual = false;
			}

			return areEqual;

		}
	}

}
