package org.zennenor.upic.app;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle
{
    private static Object[][] contents = new String[][] { 
                    { "Piece", "Composition" }, 
                    { "Tools", "Outils" },
                    { "Parameters", "Param\u00e8tres" }, 
                    { "Envelopes", "Enveloppes" }, 
                    { "Waveforms", "Formes d'Onde" }, 
                    { "File", "Fichier" }, 
                    { "Edit", "\u00c9dition" },
                    { "View", "Pr\u00e9sentation" }, 
                    { "Show Envelopes", "Enveloppes Visibles" }, 
                    { "Time Scale", "Tempo" }, 
                    { "Show", "Temps et Mesures Visibles" },
                    { "Other...", "Autre..." }, 
                    { "Pitch Scale", "Gamme" }, 
                    { "View Inspector", "Inspecteur de Vue" }, 
                    { "Piece Inspector", "Inspecteur de Composition" },
                    { "Help", "Aide" }, 
                    { "Time Controls", "Contr\u00f4les Temporels" }, 
                    { "Patterns", "Motifs" }, 
                    { "Keyboard", "Clavier" },
                    { "Components", "Composants" }, 
                    { "Show Tags", "Tags Visibles" }, 
                    { "Show Levels", "Niveaux Visibles" }, 
                    { "Show Modulation Links", "Liens de Modulation Visibles" },
                    { "Show Modulation Amplitude", "Amplitude de Modulation Visible" }, 
                    { "Show Pitch with Color", "Couleur Suivant la Hauteur" },
                    { "Show Lead Sound Attributes", "Attributs Visibles" }, 
                    { "Show Tempo Lines", "Lignes de Tempo Visibles" },
                    { "Show Score Lines", "Port\u00e9e Visible" }, { "Show Scale", "Gamme Visible" },
                    { "Effects", "Effets" },
                    { "Recalibrate", "Recalibrer" },
                    { "Overview", "Vue d'Ensemble" }, 
                    { "Release Notes", "Notes Version Courante" }, 
                    { "Hints", "Suggestions" }, 
                    { "Glossary", "Glossaire" },
                    { "Samples", "Exemples" }, 
                    { "About HighC", "A Propos de HighC" }, 
                    { "Tutorial", "Prise en mains" }, 
                    { "Reference", "R\u00e9ference" }, 
                    { "precomputing...", "pr\u00e9calcul..." },
                    { "computing:", "calcul:" }, 
                    { "stopped", "arret\u00e9" }, 
                    { "played", "jou\u00e9" },
                    { "HighC Pieces (*.upic|*.upiz)", "Compositions HighC (*.upic|*.upiz)" },
                    { "HighC survey", "Enqu\u00e8te sur HighC" }, 
                    { "HighC - end-user agreement", "HighC, accord d'utilisation." },
                    { "precomputing:", "pr\u00e9calcul" }, 
                    { "Don't show hints at startup.", "Ne pas afficher au d\u00e9marrage." }, 
                    { "Cancel", "Annuler" }, 
                    { "I Agree", "Je suis d'accord." },
                    { "Thank you for using HighC.\n", "Merci de votre confiance envers HighC." }, 
                    { "I already answered", "J'ai d\u00e9j\u00e0 r\u00e9pondu." },
                    { "No, I don't want to help", "Non, je ne souhaite pas aider." },
                    { "Yes, take me to the survey", "Oui, m'envoyer l'enqu\u00e8te." },
                    { "Not now", "Pas maintenant." }, 
                    { "HighC - hints", "HighC - Conseils" } 
    };

    /**
     * Hands back the static array itself. ListResourceBundle copies the rows into its lookup map
     * only once, on the first lookup.
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
