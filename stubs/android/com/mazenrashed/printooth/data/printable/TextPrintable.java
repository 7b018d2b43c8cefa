// Stand-in for Printooth's TextPrintable (com.mazenrashed.printooth.data.printable): a line of text with
// its ESC/POS settings.
package com.mazenrashed.printooth.data.printable;

public class TextPrintable implements Printable {
    private final String text;
    private final int newLinesAfter;

    private TextPrintable(Builder builder) {
        text = builder.text;
        newLinesAfter = builder.newLinesAfter;
    }

    @Override
    public String getText() {
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i < newLinesAfter; i++) out.append('\n');
        return out.toString();
    }

    public static class Builder {
        private String text = "";
        /**
         * The builder keeps alignment, emphasis, font size, underline, character code and line
         * spacing, but getText ignores them all; Printooth's TextPrintable sends these settings to
         * the printer as ESC/POS commands.
         */
        private byte alignment, emphasizedMode, fontSize, underlined, characterCode, lineSpacing;
        private int newLinesAfter;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAlignment(byte alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setEmphasizedMode(byte emphasizedMode) {
            this.emphasizedMode = emphasizedMode;
            return this;
        }

        public Builder setFontSize(byte fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setUnderlined(byte underlined) {
            this.underlined = underlined;
            return this;
        }

        public Builder setCharacterCode(byte characterCode) {
            this.characterCode = characterCode;
            return this;
        }

        public Builder setLineSpacing(byte lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        public Builder setNewLinesAfter(int newLinesAfter) {
            this.newLinesAfter = newLinesAfter;
            return this;
        }

        public Printable build() {
            return new TextPrintable(this);
        }
    }
}
