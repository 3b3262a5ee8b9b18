/*
 * Shows the app's credits as an HTML page inside a WebView, held in an AlertDialog that this
 * DialogFragment hosts. When onCreateDialog runs, it queries the article content provider for a
 * row whose English title is credits and takes that row's column for the current language. Only
 * when no such row exists does it fall back to the built-in per-language HTML in the credits
 * array. Either body is wrapped in a fixed page with an inline stylesheet and loaded into the
 * WebView. Taps on http or https links open outside the dialog through a view intent, and a Close
 * button dismisses the dialog.
 */
package com.mc.invisiblestudio.malta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.updater.Commons;

/**
 * Holds no state besides the builder and the built-in text, and takes no arguments, so a recreated
 * fragment rebuilds the same dialog from the database and the language setting. All work happens
 * in onCreateDialog, which the fragment framework calls when the dialog is about to be shown.
 */
public class CreditsDialog extends DialogFragment {

    /**
     * Set to a new builder on each onCreateDialog call and used only within that call to assemble
     * the dialog. Nothing reads it after create() returns, so the field does not keep the shown
     * dialog.
     */
    private AlertDialog.Builder mAlertDialog;
    /**
     * Each entry's position must match the value from Commons.getLanguage: 0 English, 1 Italian, 2
     * German, 3 French, the same mapping the switch in onCreateDialog uses. The fallback indexes
     * this array directly, so a language value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException there. Each entry is only a body fragment; the head and
     * stylesheet are added in onCreateDialog. Attributes use single quotes so the Java literals
     * need no escaped quotes, and a literal ampersand is written as &amp;.
     */
    private String[] credits = {"<h1>CREDITS</h1>"
            + "<hr />"
            + "<h2>MALTA CULTURE GUIDE</h2>"
            + "<p>is produced by <a href='http://www.nimbusworks.example'>NimbusWorks</a><br />for the <a href='http://www.visitmalta.com'>Malta Tourism Authority</a><br />find more on <a href='http://www.islandtrails.example'>www.islandtrails.example</a></p>"
            + "<hr />"

            + "<h1>Malta Tourism Authority</h1>"
            + "<h2>Head Office Malta</h2>"
            + "<p>Paul Brenner<br />Nora Lind</p>"

            + "<br /><h1>NimbusWorks.example</h1>"
            + "<h2>Podcasts &amp; Videos</h2>"
            + "<p>Concept, Art &amp; History Background Research, Scripts, Interviews &amp; Recordings on site, Copywriting, VoiceOver, Editing</p>"
            + "<h2>iPhone &amp; Android App</h2>"
            + "<p>Concept, Art &amp; History Background Research, Copywriting, Design and Development</p>"
            + "<h2>Website</h2>"
            + "<p>Concept, Content production, Design and Development</p>"

            + "<br /><h1>Texts</h1>"
            + "<h2>English Copywriting and Translation</h2>"
            + "<p><a href='http://www.nimbusworks.example'>NimbusWorks.example</a><br />Carla Whitby</p>"
            + "<h2>Italian Copywriting and Translation</h2>"
            + "<p><a href='http://www.nimbusworks.example'>NimbusWorks</a><br />Luca Ferrand<br />Renzo Tallis</p>"
            + "<h2>French Translation</h2>"
            + "<p>Creative Culture<br />Opitrad<br />Olivier Brunel</p>"
            + "<h2>German Translation</h2>"
            + "<p>Opitrad<br />Jana Kessler</p>"

            + "<br /><h1>Short Bibliography on Mattia Preti and Caravaggio</h1>"
            + "<p>Helen Sant: <span class='italic'>Mattia Preti: Saints and Heroes for the Knights of Malta at St John’s conventual church</span>, Midsea Books, Malta 2013<br />"
            + "Luca Ferrand, Renzo Tallis: <span class='italic'>Mattia Preti a Malta - I capolavori per le chiese maltesi</span>, Miranda Books, Malta 2012<br />"
            + "Victor Camilleri: Mattia Preti, <span class='italic'>Oltre l’Autoritratto - Beyond the Self-portrait</span>, Midsea Books, Malta 2012<br />"
            + "AA.VV.: Exhibition Catalogue: <span class='italic'>Mattia Preti – Faith and Humanity – Della Fede e Umanità</span>, Abramo Editori, Italia, 2012<br />"
            + "Martin Galea: <span class='italic'>Mattia Preti the triumphant manner</span>, Midsea Books, Malta 2012<br />"
            + "Helen Sant: <span class='italic'>St. John’s Co-Cathedral</span>, Midsea books, Malta 2007<br />"
            + "Helen Sant, Martin Galea: <span class='italic'>Caravaggio and paintings of Realism in Malta</span>, Midsea books, Malta 2007<br />"
            + "Victor Camilleri: <span class='italic'>Understanding Caravaggio and his art in Malta</span>, Heritage Books, Malta 2007<br />"
            + "Martin Galea and Robert K. Lane: <span class='italic'>Caravaggio: Art, Knighthood, and Malta</span>, Midsea books, Malta 2006<br />"
            + "Edward Azzopardi: <span class='italic'>Caravaggio, Knight of Malta</span>, AVC, Malta, 2004</p>"

            + "<br /><h1>Images</h1>"
            + "<p>All images are © by their owners:<br /> <a href='http://www.viewingmalta.com/'>Malta Tourism Authority</a><br />"
            + "<a href='http://www.midseabooks.com/'>Midsea Books Ltd</a><br />"
            + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
            + "<a href='http://www.heritagemalta.org/'>Heritage Malta</a><br />"
            + "<a href='http://www.nimbusworks.example/'>NimbusWorks</a><br />"
            + "St George's Basilica - Tony Farell, Kurt Borg, Simon Attard<br />"
            + "Luca Ferrand<br />"
            + "Neil Carter<br />" + "Adam Hollis - <a href='http://www.themaltaexperience.com'>The Malta Experience</a></p>"

            + "<br /><h1>Special Thanks:</h1>"
            + "<p>Paul Brenner<br />Luca Ferrand<br />"
            + "Renzo Tallis<br />"
            + "Helen Sant (St John’s Co-Cathedral Foundation)<br />"
            + "Victor Camilleri (Heritage Malta)<br />Frank Zammit (Midsea Books)</p>"

            + "<br /><h1>Map</h1>"
            + "<p>Based on OpenStreetMap Project<br /><a href='http://www.openstreetmap.org/'>www.openstreetmap.org</a> </p>"
            + "<p>© OpenStreetMap contributors, CC-BY-SA<br /><a href='http://creativecommons.org/licenses/by-sa/2.0/'>creativecommons.org</a></p>"

            + "<br /><h1>Links</h1>"
            + "<p><a href='http://www.visitmalta.com/main?l=4'>VisitMalta on the web</a><br />"
            + "<a href='http://www.facebook.com/pages/Visitmalta/317238445597'>VisitMalta on Facebook</a><br />"
            + "<a href='http://itunes.apple.com/us/app/visit-malta/id384601563?mt=8#'>VisitMalta on iPhone</a><br />"
            + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
            + "<a href='http://www.heritagemalta.org/'>Heritage Malta </a><br />"
            + "<a href='http://www.midseabooks.com/'>Midsea Books</a><br />"
            + "<a href='http://www.dinlarthelwa.org/'>Din l-Art Helwa</a><br />"
            + "<a href='http://www.nsts.org/'>NSTS</a></p>",

            // ITALIANO

			"<h1>CREDITS</h1>"
            + "<hr />"
            + "<h2>GUIDA CULTURALE DI MALTA</h2>"
            + "<p>una produzione di <a href='http://www.nimbusworks.example'>NimbusWorks</a><br />per <a href='http://www.visitemalte.com'>Malta Tourism Authority</a><br />per info <a href='http://www.islandtrails.example'>www.islandtrails.example</a></p>"
            + "<hr />"

            + "<h1>Malta Tourism Authority</h1>"
            + "<h2>Head Office Malta</h2>"
            + "<p>Paul Brenner<br />Nora Lind</p>"

            + "<br /><h1>NimbusWorks.example</h1>"
            + "<h2>Podcasts  &amp; Videos</h2>"
            + "<p>Progetto, Ricerche sul contesto storico-artistico, Testi, Interviste e registrazioni in situ, Copywriting, VoiceOver, Editing</p>"
            + "<h2>iPhone &amp; Android App</h2>"
            + "<p>Progetto, Ricerche sul contesto storico-artistico, Copywriting, Design e sviluppo</p>"
            + "<h2>Website</h2>"
            + "<p>Progetto, Elaborazione dei contenuti, Design e sviluppo</p>"

            + "<br /><h1>Testi</h1>"
            + "<h2>Testi originali in inglese</h2>"
            + "<p><a href='http://www.nimbusworks.example'>NimbusWorks</a><br />Carla Whitby</p>"
            + "<br /><h2>Testi originali in italiano</h2>"
            + "<p><a href='http://www.nimbusworks.example'>NimbusWorks</a><br />Luca Ferrand<br />Renzo Tallis</p>"
            + "<br /><h2>Traduzione in francese</h2>"
            + "<p>Creative Culture<br />Opitrad<br />Olivier Brunel</p>"
            + "<br /><h2>Traduzione in tedesco</h2>"
            + "<p>Opitrad<br />Jana Kessler</p>"

            + "<br /><h1>Breve bibliografia su Mattia Preti e Caravaggio</h1>"
            + "<p>Helen Sant: <span class='italic'>Mattia Preti: Saints and Heroes for the Knights of Malta at St John’s conventual church</span>, Midsea Books, Malta 2013<br />"
            + "Luca Ferrand, Renzo Tallis: <span class='italic'>Mattia Preti a Malta - I capolavori per le chiese maltesi</span>, Miranda Books, Malta 2012<br />"
            + "Victor Camilleri: Mattia Preti, <span class='italic'>Oltre l’Autoritratto - Beyond the Self-portrait</span>, Midsea Books, Malta 2012<br />"
            + "AA.VV.: Exhibition Catalogue: <span class='italic'>Mattia Preti – Faith and Humanity – Della Fede e Umanità</span>, Abramo Editori, Italia, 2012<br />"
            + "Martin Galea: <span class='italic'>Mattia Preti the triumphant manner</span>, Midsea Books, Malta 2012<br />"
            + "Helen Sant: <span class='italic'>St. John’s Co-Cathedral</span>, Midsea books, Malta 2007<br />"
            + "Helen Sant, Martin Galea: <span class='italic'>Caravaggio and paintings of Realism in Malta</span>, Midsea books, Malta 2007<br />"
            + "Victor Camilleri: <span class='italic'>Understanding Caravaggio and his art in Malta</span>, Heritage Books, Malta 2007<br />"
            + "Martin Galea and Robert K. Lane: <span class='italic'> Caravaggio: Art, Knighthood, and Malta</span>, Midsea books, Malta 2006<br />"
            + "Edward Azzopardi: <span class='italic'>Caravaggio, Knight of Malta</span>, AVC, Malta, 2004</p>"

            + "<br /><h1>Immagini</h1>"
            + "<p>All images are © by their owners:<br /> <a href='http://www.viewingmalta.com/'>Malta Tourism Authority</a><br />"
            + "<a href='http://www.midseabooks.com/'>Midsea Books Ltd</a><br />"
            + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
            + "<a href='http://www.heritagemalta.org/'>Heritage Malta</a><br />"
            + "<a href='http://www.nimbusworks.example/'>NimbusWorks</a><br />"
            + "St George's Basilica - Tony Farell, Kurt Borg, Simon Attard<br />"
            + "Luca Ferrand<br />"
            + "Neil Carter<br />" + "Adam Hollis - <a href='http://www.themaltaexperience.com'>The Malta Experience</a></p>"

            + "<br /><h1>Ringraziamenti speciali:</h1>"
            + "<p>Paul Brenner<br />Luca Ferrand<br />"
            + "Renzo Tallis<br />"
            + "Helen Sant (St John’s Co-Cathedral Foundation)<br />"
            + "Victor Camilleri (Heritage Malta)<br />Frank Zammit (Midsea Books)</p>"

            + "<br /><h1>Mappa</h1>"
            + "<p>Sviluppo basato su OpenStreetMap <br /><a href='http://www.openstreetmap.org/'>www.openstreetmap.org</a> </p>"
            + "<p>© OpenStreetMap contributors, CC-BY-SA<br /><a href='http://creativecommons.org/licenses/by-sa/2.0/'>creativecommons.org</a></p>"

            + "<br /><h1>Links</h1>"
            + "<p><a href='http://www.visitmalta.com/main?l=4'>VisitMalta on the web</a><br />"
            + "<a href='http://www.facebook.com/pages/Visitmalta/317238445597'>VisitMalta on Facebook</a><br />"
            + "<a href='http://itunes.apple.com/us/app/visit-malta/id384601563?mt=8#'>VisitMalta on iPhone</a><br />"
            + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
            + "<a href='http://www.heritagemalta.org/'>Heritage Malta </a><br />"
            + "<a href='http://www.midseabooks.com/'>Midsea Books</a><br />"
            + "<a href='http://www.dinlarthelwa.org/'>Din l-Art Helwa</a><br />"
            + "<a href='http://www.nsts.org/'>NSTS</a></p>",

            // TEDESCO

            "<h1>CREDITS</h1>"
                    + "<hr />"
                    + "<h2>KUNSTREISEFÜHRER MALTA</h2>"
                    + "<p>ein Produkt von <a href='http://www.nimbusworks.example'>NimbusWorks</a><br />für die <a href='http://www.visitmalta.com'>Malta Tourism Authority</a><br />für weitere Informationen <a href='http://www.islandtrails.example'>www.islandtrails.example</a></p>"
                    + "<hr />"

                    + "<h1>Malta Tourism Authority</h1>"
                    + "<h2>Head Office Malta</h2>"
                    + "<p>Paul Brenner<br />Nora Lind</p>"
                    + "<h1>NimbusWorks.example</h1>"
                    + "<h2>Podcasts  &amp; Videos</h2>"
                    + "<p>Entwurf, künstlerischen bzw. historischen Hintergrund Forschung, Texte, Vor Ort Interviews bzw. Aufnahmen, Copywriting, VoiceOver, Editing</p>"
                    + "<h2>iPhone &amp; Android App</h2>"
                    + "<p>Entwurf, künstlerischen bzw. historischen Hintergrund Forschung, Copywriting, Design und Entwicklung</p>"
                    + "<h2>Website</h2>"
                    + "<p>Entwurf, Inhaltsausarbeitung, Design und Entwicklung</p>"

                    + "<br /><h1>Texte</h1>"
                    + "<h2>Englisches Copywriting und englische Übersetzung</h2>"
                    + "<p><a href='http://www.nimbusworks.example'>NimbusWorks</a><br />Carla Whitby</p>"
                    + "<h2>Italienisches Copywriting und italienische Übersetzung</h2>"
                    + "<p><a href='http://www.nimbusworks.example'>NimbusWorks</a><br />Luca Ferrand<br />Renzo Tallis</p>"
                    + "<h2>Französische Übersetzung</h2>"
                    + "<p>Creative Culture<br />Opitrad<br />Olivier Brunel</p>"
                    + "<h2>Deutsche Übersetzung</h2>"
                    + "<p>Opitrad<br />Jana Kessler</p>"

                    + "<br /><h1>Kurze Bibliographie über Mattia Preti und Caravaggio</h1>"
                    + "<p>Helen Sant: <span class='italic'>Mattia Preti: Saints and Heroes for the Knights of Malta at St John’s conventual church</span>, Midsea Books, Malta 2013<br />"
                    + "Luca Ferrand, Renzo Tallis: <span class='italic'>Mattia Preti a Malta - I capolavori per le chiese maltesi</span>, Miranda Books, Malta 2012<br />"
                    + "Victor Camilleri: Mattia Preti, <span class='italic'>Oltre l’Autoritratto - Beyond the Self-portrait</span>, Midsea Books, Malta 2012<br />"
                    + "AA.VV.: Exhibition Catalogue: <span class='italic'>Mattia Preti – Faith and Humanity – Della Fede e Umanità</span>, Abramo Editori, Italia, 2012<br />"
                    + "Martin Galea: <span class='italic'>Mattia Preti the triumphant manner</span>, Midsea Books, Malta 2012<br />"
                    + "Helen Sant: <span class='italic'>St. John’s Co-Cathedral</span>, Midsea books, Malta 2007<br />"
                    + "Helen Sant, Martin Galea: <span class='italic'>Caravaggio and paintings of Realism in Malta</span>, Midsea books, Malta 2007<br />"
                    + "Victor Camilleri: <span class='italic'>Understanding Caravaggio and his art in Malta</span>, Heritage Books, Malta 2007<br />"
                    + "Martin Galea and Robert K. Lane: <span class='italic'>Caravaggio: Art, Knighthood, and Malta</span>, Midsea books, Malta 2006<br />"
                    + "Edward Azzopardi: <span class='italic'>Caravaggio, Knight of Malta</span>, AVC, Malta, 2004</p>"

                    + "<br /><h1>Bilder</h1>"
                    + "<p>All images are © by their owners:<br />"
                    + "<a href='http://www.viewingmalta.com/'>Malta Tourism Authority</a><br />"
                    + "<a href='http://www.midseabooks.com/'>Midsea Books Ltd</a><br />"
                    + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
                    + "<a href='http://www.heritagemalta.org/'>Heritage Malta</a><br />"
                    + "<a href='http://www.nimbusworks.example/'>NimbusWorks</a><br />"
                    + "St George's Basilica - Tony Farell, Kurt Borg, Simon Attard<br />"
                    + "Luca Ferrand<br />"
                    + "Neil Carter<br />"
                    + "Adam Hollis - <a href='http://www.themaltaexperience.com'>The Malta Experience</a></p>"

                    + "<br /><h1>Besonderer Dank:</h1>"
                    + "<p>Paul Brenner<br />Luca Ferrand<br />"
                    + "Renzo Tallis<br />"
                    + "Helen Sant (St John’s Co-Cathedral Foundation)<br />"
                    + "Victor Camilleri (Heritage Malta)<br />Frank Zammit (Midsea Books)</p>"

                    + "<br /><h1>Karte</h1>"
                    + "<p>Entwicklung basierend auf Openstreetmap Projekt<br /><a href='http://www.openstreetmap.org/'>www.openstreetmap.org</a></p>"
                    + "<p>© OpenStreetMap contributors, CC-BY-SA<br /><a href='http://creativecommons.org/licenses/by-sa/2.0/'>creativecommons.org</a></p>"

                    + "<br /><h1>Links</h1>"
                    + "<p><a href='http://www.visitmalta.com/main?l=4'>VisitMalta on the web</a><br />"
                    + "<a href='http://www.facebook.com/pages/Visitmalta/317238445597'>VisitMalta on Facebook</a><br />"
                    + "<a href='http://itunes.apple.com/us/app/visit-malta/id384601563?mt=8#'>VisitMalta on iPhone</a><br />"
                    + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
                    + "<a href='http://www.heritagemalta.org/'>Heritage Malta </a><br />"
                    + "<a href='http://www.midseabooks.com/'>Midsea Books</a><br />"
                    + "<a href='http://www.dinlarthelwa.org/'>Din l-Art Helwa</a><br />"
                    + "<a href='http://www.nsts.org/'>NSTS</a></p>",

            // FRANCESE

            "<h1>CREDITS</h1>"
                    + "<hr />"
                    + "<h2>GUIDE CULTUREL de MALTE</h2>"
                    + "<p>une production de <a href='http://www.nimbusworks.example'>NimbusWorks</a><br />pour <a href='http://www.visitemalte.com'>Malta Tourism Authority</a><br />pour plusieurs informations <a href='http://www.islandtrails.example'>www.islandtrails.example</a></p>"
                    + "<hr />"

                    + "<h1>Malta Tourism Authority</h1>"
                    + "<h2>Head Office Malta</h2>"
                    + "<p>Paul Brenner<br />Nora Lind</p>"

                    + "<br /><h1>NimbusWorks.example</h1>"
                    + "<h2>Podcasts  &amp; Videos</h2>"
                    + "<p>Concept, Recherche sur le contexte artistique et historique, Textes, Interviews et enregistrements sur le site, Copywriting, VoiceOver, Editing</p>"
                    + "<h2>iPhone &amp; Android App</h2>"
                    + "<p>Concept, Recherche sur le contexte artistique et historique, Copywriting, Design et développement</p>"
                    + "<h2>Website</h2>"
                    + "<p>Concept, Création du contenu, Design et développement</p>"
                    + "<br /><h2>Développement</h2>"
                    + "<p>Ivo Renard</p>"
                    + "<br /><h1>Textes</h1>"
                    + "<h2>Textes originaux en anglais</h2>"
                    + "<p><a href='http://www.nimbusworks.example'>NimbusWorks</a><br />Carla Whitby</p>"
                    + "<br /><h2>Textes originaux en italien</h2>"
                    + "<p><a href='http://www.nimbusworks.example'>NimbusWorks</a><br />Luca Ferrand<br />Renzo Tallis</p>"
                    + "<br /><h2>Traduction en français</h2>"
                    + "<p>Creative Culture<br />Opitrad<br />Olivier Brunel</p>"
                    + "<br /><h2>Traduction en allemand</h2>"
                    + "<p>Opitrad<br />Jana Kessler</p>"

                    + "<br /><h1>Petite bibliographie sur Mattia Preti et Le Caravage</h1>"
                    + "<p>Helen Sant: <span class='italic'>Mattia Preti: Saints and Heroes for the Knights of Malta at St John’s conventual church</span>, Midsea Books, Malta 2013<br />"
                    + "Luca Ferrand, Renzo Tallis: <span class='italic'>Mattia Preti a Malta - I capolavori per le chiese maltesi</span>, Miranda Books, Malta 2012<br />"
                    + "Victor Camilleri: Mattia Preti, <span class='italic'>Oltre l’Autoritratto - Beyond the Self-portrait</span>, Midsea Books, Malta 2012<br />"
                    + "AA.VV.: Exhibition Catalogue: <span class='italic'>Mattia Preti – Faith and Humanity – Della Fede e Umanità</span>, Abramo Editori, Italia, 2012<br />"
                    + "Martin Galea: <span class='italic'>Mattia Preti the triumphant manner</span>, Midsea Books, Malta 2012<br />"
                    + "Helen Sant: <span class='italic'>St. John’s Co-Cathedral</span>, Midsea books, Malta 2007<br />"
                    + "Helen Sant, Martin Galea: <span class='italic'>Caravaggio and paintings of Realism in Malta</span>, Midsea books, Malta 2007<br />"
                    + "Victor Camilleri: <span class='italic'>Understanding Caravaggio and his art in Malta</span>, Heritage Books, Malta 2007<br />"
                    + "Martin Galea and Robert K. Lane: <span class='italic'>Caravaggio: Art, Knighthood, and Malta</span>, Midsea books, Malta 2006<br />"
                    + "Edward Azzopardi: <span class='italic'>Caravaggio, Knight of Malta</span>, AVC, Malta, 2004</p>"

                    + "<br /><h1>Images</h1>"
                    + "<p>All images are © by their owners:<br /> <a href='http://www.viewingmalta.com/'>Malta Tourism Authority</a><br />"
                    + "<a href='http://www.midseabooks.com/'>Midsea Books Ltd</a><br />"
                    + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
                    + "<a href='http://www.heritagemalta.org/'>Heritage Malta</a><br />"
                    + "<a href='http://www.nimbusworks.example/'>NimbusWorks</a><br />"
                    + "St George's Basilica - Tony Farell, Kurt Borg, Simon Attard<br />"
                    + "Luca Ferrand<br />"
                    + "Neil Carter<br />"
                    + "Adam Hollis - <a href='http://www.themaltaexperience.com'>The Malta Experience</a></p>"

                    + "<br /><h1>Remerciements particuliers à:</h1>"
                    + "<p>Paul Brenner<br />Luca Ferrand<br />"
                    + "Renzo Tallis<br />"
                    + "Helen Sant (St John’s Co-Cathedral Foundation)<br />"
                    + "Victor Camilleri (Heritage Malta)<br />Frank Zammit (Midsea Books)</p>"

                    + "<br /><h1>Plan</h1>"
                    + "<p>Développement basé sur OpenStreetMap <br /><a href='http://www.openstreetmap.org/'>www.openstreetmap.org</a> </p>"
                    + "<p>© OpenStreetMap contributors, CC-BY-SA<br /><a href='http://creativecommons.org/licenses/by-sa/2.0/'>creativecommons.org</a></p>"

                    + "<br /><h1>Link</h1>"
                    + "<p><a href='http://www.visitmalta.com/main?l=4'>VisitMalta on the web</a><br />"
                    + "<a href='http://www.facebook.com/pages/Visitmalta/317238445597'>VisitMalta on Facebook</a><br />"
                    + "<a href='http://itunes.apple.com/us/app/visit-malta/id384601563?mt=8#'>VisitMalta on iPhone</a><br />"
                    + "<a href='http://www.stjohnscocathedral.com/'>The Foundation of St John’s Co-Cathedral</a><br />"
                    + "<a href='http://www.heritagemalta.org/'>Heritage Malta </a><br />"
                    + "<a href='http://www.midseabooks.com/'>Midsea Books</a><br />"
                    + "<a href='http://www.dinlarthelwa.org/'>Din l-Art Helwa</a><br />"
                    + "<a href='http://www.nsts.org/'>NSTS</a></p>"

    };

    /**
     * Factory kept symmetrical with other fragments; it attaches no arguments Bundle, since the
     * dialog decides what to show at creation time from the content provider and
     * Commons.getLanguage.
     */
    public static CreditsDialog newInstance() {

        return new CreditsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder uses the hosting activity as context, so onCreateDialog must only run while
        // the fragment is attached; getActivity() is also called again later in this method for
        // the resolver and the language lookup.
        mAlertDialog = new AlertDialog.Builder(getActivity());
        mAlertDialog.setCancelable(false);

        // The WebView is built in code rather than inflated from a layout, and is given the
        // application context instead of the activity. All sizing and settings below are applied
        // to this one instance before any content is loaded.
        final WebView webView = new WebView(getActivity()
                .getApplicationContext());
        // Asks the WebView to fill whatever space the dialog gives its custom view, so long
        // credits scroll inside the WebView instead of stretching the dialog.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets img tags in the loaded HTML fetch images over the network. The built-in credits
        // contain no images, but a body read from the database may, and the stylesheet below
        // scales any img to the full width.
        webView.getSettings().setBlockNetworkImage(false);
        // Permits file URLs inside the WebView, which affects only content that references local
        // files; the built-in HTML links only to http pages.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Replaces the default navigation so that no link ever loads inside the dialog's WebView;
        // every click is routed through shouldOverrideUrlLoading below.
        webView.setWebViewClient(new WebViewClient() {
            // Left empty, so a failed load is neither shown to the user nor logged; the WebView
            // keeps whatever it already displays.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            // Decides what happens when the user taps a link in the credits page. It always
            // returns true, telling the WebView it must not navigate on its own, so the dialog
            // stays on the credits page whatever is tapped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // ACTION_VIEW with the link as data lets the system pick an app that handles
                    // the URL, typically a browser.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_CLEAR_TOP is set on the intent so that if the target activity
                    // is already in the task, the activities above it are cleared instead of a new
                    // copy being stacked on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setData(Uri.parse(url));
                    // Started from the hosting activity, so a link tapped after the fragment has
                    // been detached would find getActivity() returning null.
                    getActivity().startActivity(i);
                }
                // Returning true for every URL, not just the ones handed to the intent, is what
                // keeps the WebView from loading any page in place of the credits.
                return true;
            }

        });

        // Stays null unless one of the language cases below assigns it; the branch that finds no
        // stored row always assigns it from the built-in array.
        String testo = null;
        // Looks up the credits article in the content provider by a fixed selection with no
        // selection arguments and no projection, so every column of the matching rows comes back.
        // Only the first matching row is ever read, so a duplicate credits row has no effect.
        Cursor c = getActivity().getContentResolver().query(
                MaltaContentProvider.ARTICLE_CONTENT_URI, null,
                "title_en='credits'", null, null);
        // A stored row takes precedence over the built-in array: when the database holds a credits
        // article, its text is shown and the hard-coded HTML is ignored entirely.
        if (c.getCount() > 0) {
            // A fresh cursor sits before the first row; without this move, getString below would
            // fail because there is no current row to read from.
            c.moveToFirst();
            // 0 = English, 1 = Italian, 2 = German, 3 = French
            switch (Commons.getLanguage(getActivity())) {
                // The English text lives in the content_en column; each case reads one language
                // column by name from the same row.
                case 0:
                    // getColumnIndex returns -1 when the column is absent, and getString with that
                    // index fails, so the article table must keep all four language columns under
                    // these exact names.
                    testo = c.getString(c.getColumnIndex("content_en"));
                    break;

                // Italian, language value 1, read from content_it.
                case 1:
                    testo = c.getString(c.getColumnIndex("content_it"));
                    break;

                // German, language value 2, read from content_de.
                case 2:
                    testo = c.getString(c.getColumnIndex("content_de"));
                    break;

                // French, language value 3, read from content_fr.
                case 3:
                    testo = c.getString(c.getColumnIndex("content_fr"));
                    break;

                // Any other language value reads no column and leaves testo null, and it does not
                // fall back to the built-in array either, because that fallback only runs when no
                // database row was found.
                default:
                    break;
            }
            // The cursor is closed in both branches, after the chosen column has been copied into
            // testo, so no cursor stays open once the page is built.
            c.close();

        } else {
            // Closed before the fallback so the cursor is released even though nothing was read
            // from it.
            c.close();
            // With no stored credits, the built-in HTML for the language is used; for example, a
            // language value of 2 picks the third entry, the German text. The index comes straight
            // from Commons.getLanguage, so this relies on the same 0 to 3 numbering as the switch
            // above.
            testo = credits[Commons.getLanguage(getActivity())];
        }
        // Turns the body fragment into a full HTML document: the head carries a stylesheet for a
        // dark page with light text and red h1 headings, plus the italic class that the
        // bibliography spans rely on. The chosen body text is inserted between the body tags
        // without escaping, so it must already be valid HTML markup.
        String content = "<!doctype html><html><head><style>h1 { font-size: 17px; font-weight: normal; color: #ff0000; } p { margin:0; line-height: 19px; } h2 { margin-bottom: 0; color: #fff; font-size: 17px; } hr { border-bottom: 1px solid #666; } body { text-shadow: 1px 1px 1px #000; background: #1D2227; color: #D0D0D0; }strong,h3 { color: #bd0000; } .italic { font-style: italic; } a { color: #3BC1FF; text-decoration: none; } img {width: 100%; height: auto;}</style></head><body>"
                + testo + "</body></html>";

        // loadDataWithBaseURL takes the HTML as-is, where loadData would need the markup
        // percent-encoded first. The empty base and history URLs give the page no origin; every
        // link in the credits is absolute, so they resolve without one.
        webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");

        // The WebView becomes the dialog's whole content area; there is no title or message, so
        // the credits HTML supplies its own headings.
        mAlertDialog.setView(webView);
        // The only button is a negative one labelled with the close string. Its listener dismisses
        // the dialog, which for a DialogFragment also removes the fragment.
        mAlertDialog.setNegativeButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                    }
                });

        // create() builds the dialog from everything set above and hands it to DialogFragment,
        // which shows and manages it; the WebView and its content are already in place at this
        // point.
        return mAlertDialog.create();
    }
}
