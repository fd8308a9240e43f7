/*
 * Wraps the JVM's default SAX factory and switches namespace awareness on before any parser is
 * made. Parser creation and feature calls are passed to the wrapped factory. NamespaceSaxFactory
 * is chosen by name through the javax.xml.parsers.SAXParserFactory system property in
 * ImageFacadeTest.
 */
package com.cyrotec.app.sdk.media;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** The JVM's SAX parsers report no namespaces by default, Android's do: AndroidSVG needs them. */
public class NamespaceSaxFactory extends SAXParserFactory {
    /**
     * newDefaultInstance bypasses the system property, so the wrapper never instantiates itself
     * again.
     */
    private final SAXParserFactory inner = SAXParserFactory.newDefaultInstance();

    public NamespaceSaxFactory() {
        inner.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return inner.newSAXParser();
    }

    /**
     * Features go to the wrapped factory, so parsers it creates carry them too.
     */
    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        inner.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return inner.getFeature(name);
    }
}
