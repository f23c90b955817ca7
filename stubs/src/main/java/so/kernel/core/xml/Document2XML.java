// Stand-in for the framework's document XML (not available): <DOCUMENT><normal>...</normal>
// [<SPI>...</SPI>]</DOCUMENT>, a segment an element of elements, a field an element of text with
// its type, a list an element of <ROW> elements (each with its normal and keys segments).
package so.kernel.core.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;

public class Document2XML {

    /** Writes the parts of the document the spec names, and its SPI segment when given. */
    public static void writeXml(Document doc, OutputStream out, Document2XMLSpec spec, DataSet spi) throws IOException {
        try {
            org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = xml.createElement("DOCUMENT");
            xml.appendChild(root);
            Element normal = xml.createElement("normal");
            root.appendChild(normal);
            for (java.util.Enumeration<Data> e = doc.elements(); e.hasMoreElements();) {
                Data d = e.nextElement();
                if (spec.includes(d.getName())) {
                    normal.appendChild(element(xml, d));
                }
            }
            if (spi != null) {
                root.appendChild(element(xml, spi));
            }
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(xml), new StreamResult(out));
        } catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
            throw new IOException(e);
        }
    }

    private static Element element(org.w3c.dom.Document xml, Data d) {
        Element el = xml.createElement(d.getName());
        if (d instanceof DataField) {
            Object v = d.getContent();
            if (v != null) {
                el.setAttribute("type", v.getClass().getSimpleName());
                el.setTextContent(v instanceof Date ? String.valueOf(((Date) v).getTime()) : v.toString());
            }
        } else {
            for (java.util.Enumeration<Data> e = ((DataSet) d).elements(); e.hasMoreElements();) {
                Data c = e.nextElement();
                Element child = element(xml, c);
                if (c instanceof SubDocument) {
                    xml.renameNode(child, null, "ROW");
                }
                el.appendChild(child);
            }
        }
        return el;
    }

    /** Reads a document's XML into a row-like data set: its data under "normal", found through it. */
    public static DataSet readXml(Document doc, InputStream in, Document2XMLSpec spec) throws IOException, XmlParseException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new XmlParseException(e.getMessage(), e);
        }
        SubDocument result = new SubDocument();
        for (Element part : children(root)) {
            if (part.getNodeName().equals("normal")) {
                for (Element e : children(part)) {
                    if (spec.includes(e.getNodeName())) {
                        result.ds("normal").addData(data(e));
                    }
                }
            } else {
                result.addData(data(part));
            }
        }
        return result;
    }

    private static Data data(Element e) throws XmlParseException {
        java.util.List<Element> children = children(e);
        if (children.isEmpty() && (e.hasAttribute("type") || e.getTextContent().isEmpty())) {
            return new DataField(e.getNodeName(), value(e));
        }
        if (!children.isEmpty() && children.get(0).getNodeName().equals("ROW")) {
            SubDataSet list = new SubDataSet(e.getNodeName());
            for (Element row : children) {
                SubDocument r = new SubDocument();
                for (Element part : children(row)) {
                    if (!children(part).isEmpty()) {
                        r.ds(part.getNodeName()).copyFrom((DataSet) data(part));
                    }
                }
                list.addDocument(r);
            }
            return list;
        }
        DataSet s = new DataSet(e.getNodeName());
        for (Element c : children) {
            s.addData(data(c));
        }
        return s;
    }

    private static Object value(Element e) throws XmlParseException {
        String text = e.getTextContent();
        try {
            switch (e.getAttribute("type")) {
                case "":
                    return null;
                case "Date":
                    return new Date(Long.parseLong(text));
                case "Integer":
                    return Integer.valueOf(text);
                case "Long":
                    return Long.valueOf(text);
                case "Double":
                    return Double.valueOf(text);
                case "BigDecimal":
                    return new BigDecimal(text);
                case "Boolean":
                    return Boolean.valueOf(text);
                default:
                    return text;
            }
        } catch (NumberFormatException ex) {
            throw new XmlParseException(e.getNodeName() + ": " + text, ex);
        }
    }

    private static java.util.List<Element> children(Element e) {
        java.util.List<Element> out = new java.util.ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                out.add((Element) n);
            }
        }
        return out;
    }
}
