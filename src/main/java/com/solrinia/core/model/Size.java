/*
 * Serializable width and height pair with no setters, compared and hashed by both fields.
 */
package com.solrinia.core.model;

import java.io.Serializable;

public class Size implements Serializable {

    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Width comes first: Size(3, 2) prints as 3x2.
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For width 3 and height 2: 31*1+2=33, then 33*31+3=1026.
        result = prime * result + height;
        result = prime * result + width;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true ;
        }
        else if (obj == null) {
            return false;
        }
        else if (getClass() != obj.getClass()) {
            return false;
        }
        else {
            Size other = (Size) obj;
            if (height != other.height) {
                return false;
            }
            else if (width != other.width) {
                return false;
            }
            else {
                return true;
            }
        }
    }

}
