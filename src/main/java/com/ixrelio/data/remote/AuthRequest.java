package com.ixrelio.data.remote;

import com.country.model.Country;

/**
 * Base auth request. Carries the language, country and city of the user.
 */
public abstract class AuthRequest {

    String language;
    Country country;
    String city;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
