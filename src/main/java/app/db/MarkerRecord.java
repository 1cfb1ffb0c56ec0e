/*
 * A saved marker's name, frequency, amplitude, index and note, with a getter and setter per field.
 * toString joins them with commas in a fixed order that differs from the field order.
 */
package app.db;

public class MarkerRecord {
    public double amplitude;
    public double frequency;
    public String name;
    public String note;
    public int index;

    public double getAmplitude() {
        return amplitude;
    }

    public double getFrequency() {
        return frequency;
    }

    public String getNote() {
        return note;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The order is name, frequency, amplitude, index, note, and commas inside name or note are
        // written as is. For example, name "M1", frequency 1.0E9, amplitude -20.5, index 1 and a
        // null note give "M1,1.0E9,-20.5,1,null".
        sb.append(name).append(",");
        sb.append(frequency).append(",");
        sb.append(amplitude).append(",");
        sb.append(index).append(",");
        sb.append(note);
        return sb.toString();
    }
}
