// Stand-in for the attachment service's content convertor (not available): an attached file's
// content is kept as its bytes.
package so.ems.convertor;

public class BigInt2BytesConvertor {
    public static final BigInt2BytesConvertor INSTANCE = new BigInt2BytesConvertor();
}
