/*
 * Encodes an outgoing record body. After HeaderMessage's fields it writes the batch id, a metadata
 * length, the revision, a two-byte key, and start and end. Then come three text fields, each
 * preceded by its byte length as space-padded decimal text, and a padded zero at the end.
 * MessageCodec.write deflates this type only when options bit 4 is already set.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: [
 *
 */
public class RecordMessage extends HeaderMessage {
    public int batchId;
    public long start;
    public long end;
    public String key;
    public String name;
    public String value;
    public String description;

    private short revision = 1;

    public RecordMessage() {
        this.type = (byte) '[';
    }

    /**
     * Pads <code>value</code> on the right with whitespace until it is at least <code>length</code>
     * characters long, optionally prefixed with a single space.
     */
    private String pad(int value, boolean padLeft, int length) {
        String s = String.valueOf(value);
        // For pad(12, true, 6), s is "12" and four spaces are added, giving " 12    " of 7 chars;
        // a negative difference adds no padding.
        int paddingLength = length - s.length();
        String padding = paddingLength < 0 ? "" : new String(new char[paddingLength])
                .replace('\0', ' ');

        return padLeft ? " " + s + padding : s + padding;
    }

    @Override
    public byte[] encodeBody() throws GroundhogMessageException {
        byte[] header = super.encodeBody();

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        // These are byte counts of the encoded strings, so a multi-byte character counts more than
        // once.
        int nameLength = this.name.getBytes(charset).length;
        int valueLength = this.value.getBytes(charset).length;
        int descriptionLength = this.description.getBytes(charset).length;

        // padded length fields: 4 + 7 + 9 + 6 = 26
        int messageMetadataLength = nameLength + 4 + 7 + valueLength + 9
                + descriptionLength + 6;
        messageMetadataLength = messageMetadataLength > Integer.MAX_VALUE ? Integer.MAX_VALUE
                : messageMetadataLength;

        try {
            dos.write(header, 0, header.length);
            dos.writeInt(this.batchId);
            // The metadata length covers the name, value and description bytes plus the padded
            // prefixes and trailer. For example, name "ab", value "xyz" and an empty description
            // give 2 + 3 + 0 + 26 = 31.
            dos.writeInt(messageMetadataLength);
            dos.writeShort(this.revision);
            // Only the first two key bytes are written.
            dos.write(this.key.getBytes(charset), 0, 2);
            dos.writeLong(this.start);
            dos.writeLong(this.end);
            // Each prefix keeps its fixed width only while the length fits in 4, 6 or 8 digits
            // respectively.
            dos.write(this.pad(nameLength, false, 4).getBytes(charset));
            dos.write(this.name.getBytes(charset), 0, nameLength);
            dos.write(this.pad(valueLength, true, 6).getBytes(charset));
            dos.write(this.value.getBytes(charset), 0, valueLength);
            dos.write(this.pad(descriptionLength, true, 8).getBytes(charset));
            dos.write(this.description.getBytes(charset), 0,
                    descriptionLength);
            dos.write(this.pad(0, true, 5).getBytes(charset));
            dos.flush();
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return bo.toByteArray();
    }
}
