/*
 * Identifies a data block by temperature, orders blocks by that number and labels values with a
 * "°K" suffix.
 */
package janus.database.gendf;

import janus.database.DataBlockId;

public class TemperatureId extends DataBlockId {

    public static final long serialVersionUID = 5350643909130537284L;

    private double temp;

    public TemperatureId(double temp) {
        this.temp = temp;
    }

    @Override
    public int compareToDataBlockId(DataBlockId o) {
        TemperatureId other = (TemperatureId) o;
        // Sorts in ascending numeric order; equal values and NaN both give 0.
        if (temp > other.temp)
            return 1;
        else if (temp < other.temp)
            return -1;
        else
            return 0;
    }

    @Override
    public int getType() {
        return 4;
    }

    public String toString() {
        // For example, 293.6 becomes "T=293.6°K"; toShortString drops the "T=" prefix.
        return new StringBuffer().append("T=").append(Double.toString(temp)).append("°K").toString();
    }

    public String toShortString() {
        return new StringBuffer().append(Double.toString(temp)).append("°K").toString();
    }

    public double getTemperature() {
        return temp;
    }

}
