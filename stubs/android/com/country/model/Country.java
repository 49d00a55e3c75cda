/*
 * Stand-in for the country picker library's Country (com.country.model), which no registry here
 * serves. The app only declares it as the type of AuthRequest's country field (set through
 * setCountry, which nothing in the app calls), so it has no members.
 */
package com.country.model;

public class Country {
}
