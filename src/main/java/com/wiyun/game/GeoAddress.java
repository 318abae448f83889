package com.wiyun.game;

/**
 * The Geocoding result.
 */
public class GeoAddress {
	/**
	 * All fields stay 0 or null until their setter runs. Nothing here checks or normalises values.
	 */
	private double latitude;
	private double longitude;
	private String countryCode;
	private String countryName;
	private String adminArea;
	private String subAdminArea;
	private String locality;
	private String subLocality;
	/**
	 * This is the only field read back. The map uses it as the callout title, so a null here
	 * becomes that title.
	 */
	private String addressLine;
	private String premises;
	private String streetNumber;
	private String route;
	private String postalCode;

	/**
	 * Set the latitude.
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Set the longitude.
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Set the country code.
	 * @param countryCode the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Set the country name.
	 * @param countryName the countryName to set
	 */
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Set the administration area.
	 * @param adminArea the adminArea to set
	 */
	public void setAdminArea(String adminArea) {
		this.adminArea = adminArea;
	}

	/**
	 * Set the sub administration area.
	 * @param subAdminArea the subAdminArea to set
	 */
	public void setSubAdminArea(String subAdminArea) {
		this.subAdminArea = subAdminArea;
	}

	/**
	 * Set the locality.
	 * @param locality the locality to set
	 */
	public void setLocality(String locality) {
		this.locality = locality;
	}

	/**
	 * Set the sub locality.
	 * @param subLocality the subLocality to set
	 */
	public void setSubLocality(String subLocality) {
		this.subLocality = subLocality;
	}

	/**
	 * Set the premises.
	 * @param premises the premises to set
	 */
	public void setPremises(String premises) {
		this.premises = premises;
	}

	/**
	 * Get the address line.
	 * @return the addressLine
	 */
	public String getAddressLine() {
		// The sole getter: the other fields can be set but are never read through this class.
		return addressLine;
	}

	/**
	 * Set the address line.
	 * @param addressLine the addressLine to set
	 */
	public void setAddressLine(String addressLine) {
		this.addressLine = addressLine;
	}

	/**
	 * Set the street number.
	 * @param streetNumber the streetNumber to set
	 */
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	/**
	 * Set the route.
	 * @param route the route to set
	 */
	public void setRoute(String route) {
		this.route = route;
	}

	/**
	 * Set the postal code.
	 * @param postalCode the postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
