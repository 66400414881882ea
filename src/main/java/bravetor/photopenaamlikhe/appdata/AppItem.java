/*
 * Plain holder for one promoted app's name, link and icon link, filled by AppDataLoader.parseApps
 * from the application_name, application_link and icon_link JSON keys.
 */
package bravetor.photopenaamlikhe.appdata;

public class AppItem {
	private String application_name;
	private String application_link;
	private String icon_link;

	public String getApplicationName() {
		return application_name;
	}

	public void setApplicationName(String applicationName) {
		this.application_name = applicationName;
	}

	public String getApplicationLink() {
		return application_link;
	}

	public void setApplicationLink(String applicationLink) {
		this.application_link = applicationLink;
	}

	public String getIconLink() {
		return icon_link;
	}

	public void setIconLink(String iconLink) {
		this.icon_link = iconLink;
	}

}
