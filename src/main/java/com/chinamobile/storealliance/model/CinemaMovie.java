/*
 * Serializable pairing of a film and a cinema by boxed Long ids, with names, duration text and a
 * logo.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class CinemaMovie implements Serializable {
    private static final long serialVersionUID = 1L;
    public Long filmId;
    public Long cinemaId;
    public String filmName;
    public String cinemaName;
    public String duration;
    public String filmLogo;

}
