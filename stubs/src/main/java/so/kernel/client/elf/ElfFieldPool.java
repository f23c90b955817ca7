// Stand-in for the framework's field pool (not available): hands out new fields.
package so.kernel.client.elf;

public class ElfFieldPool {
    public ElfField getElfField() {
        return new ElfField();
    }

    public ElfField getKTextField() {
        return new ElfField();
    }

    public ElfField getKComboBox() {
        return new ElfField();
    }

    public ElfField getKCheckBox() {
        return new ElfField();
    }

    public ElfField getKPopupBox() {
        return new ElfField();
    }
}
