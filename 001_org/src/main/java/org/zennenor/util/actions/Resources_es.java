/*
 * Spanish translations for the user-visible texts of this actions package. Each key is the English
 * text itself, and it matches the strings the actions pass to getString, such as "Cut", "No
 * objects to cut." and "Open {0}...". Under the standard ResourceBundle naming rule, the _es
 * suffix makes this class the candidate for Spanish locales of the base name
 * org.zennenor.util.actions.Resources. A key this table lacks is looked up in the parent bundle.
 */
package org.zennenor.util.actions;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle builds its lookup from getContents, so the table below is all this class
 * needs to supply.
 */
public class Resources_es extends ListResourceBundle
{
	/**
	 * Keys must match callers exactly, including case, punctuation, quotes and embedded newlines.
	 * "No objects to select" and "No objects to select." are therefore two distinct keys. Values
	 * that callers pass to MessageFormat must keep their {0} placeholder. For example, "{0}
	 * objetos pegados." formatted with 5 yields "5 objetos pegados.". The array is typed
	 * String[][] but stored as Object[][], which Java array covariance allows.
	 */
	private static Object[][] contents= new String[][]  	{
		{"Select","Seleccionar"},
		{"Deselect","Deseleccionar"},
		{"Set","Asignar"},
		{"Unset","Deasignar"},
		{"Show","Mostrar"},
		{"Hide","Ocultar"},
		{"Export as Picture...","Exportar como Imagen..."},
		{"Cut","Cortar"},
		{"Copy","Copiar"},
		{"Paste","Pegar"},
		{"Delete","Eliminar"},
		{"Duplicate","Duplicar"},
		{"Set {0}","Establecer {0}"},
		{"Reading {0}","Leyendo {0}"},
		{"{0} opened.","se ha abierto {0}."},
		{"Select All","Seleccionar todo"},
		{"Overview","Vista general"},
		{"Hide not Selected","Ocultar no Seleccionados"},
		{"Move to Front","Traer al Frente"},
		{"Send to Back","Enviar al fondo"},
		{"Show Tooltips","Mostrar Ventanas de Ayuda"},
		{"Select the objects to assign a value to.","Seleccionar los objetos a los que se va a asignar el valor"},
		{"Image files ({0})","Archivos de imagen ({0})"},
		{"Exit","Salir"},
		{"New {0}","Nuevo {0}"},
		{"Open {0}...","Abrir {0}..."},
		{"Save {0}","Guardar {0}"},
		{"Save Document Accelerator","Guardar Acelerador de Documento"},
		{"Save {0} As...","Guardar {0} Como ..."},
		{"{0} objects changed","{0} objectos modificados"},
		{"Selected {0} objects","{0} objectos seleccionados"},
		{"{0} objects deleted.","{0} objectos eliminados"},
		{"Close","Cerrar"},
		{"Undo","Deshacer"},
		{"Redo","Rehacer"},
		{"Untitled","Sin Título"},
		{"Do you want to save {0}?","¿Quieres guardar {0}?"},
		{"Enter the tag to deselect","Introducir la etiqueta para anular la selección"},
		{"No objects to duplicate.","No se opone a duplicar."},
		{"no objects to paste.","No se opone a pegar."},
		{"Do you want to overwrite {0}?","¿Desea sobrescribir {0}?"},
		{"Showing {0} sounds","Mostrando {0} sonidos"},
		{"Could not read input file \"{0}\".\n","No se pudo leer el archivo de entrada \"{0}\". \n"},
		{"{0} objects copied","{0} objetos copiados"},
		{"Show All","Mostrar todo"},
		{"Hiding {0} items","Ocultar {0} elementos"},
		{"Select the objects to duplicate.","Seleccione los objetos que duplicado."},
		{"Create Object...","Crear objetos ..."},
		{"Enter the tag to set","Introduzca la etiqueta de ajuste"},
		{"Hiding {0} sounds","Ocultar {0} sonidos"},
		{"Moving {0} objects down","Moving {0} objetos hacia abajo"},
		{"file {0} cannot be written.","Archivo {0} no se puede escribir."},
		{"Enter the tag to hide","Introduzca la etiqueta que ocultar"},
		{"Tags...","Etiquetas..."},
		{"{0} objects duplicated.","{0} objetos duplicados."},
		{"Enter the tag to show","Introducir la etiqueta para mostrar"},
		{"Enter the tags for selection:","Introduzca las etiquetas para la selección:"},
		{"Unset Tag","Anular Etiqueta"},
		{"Select the objects to delete.","Seleccione los objetos que desea eliminar."},
		{"No objects to select","No hay objetos para seleccionar"},
		{"file {0} cannot be accessed.","Archivo {0} no puede tener acceso."},
		{"Select some sounds to set/unset a tag.","Seleccione algunos sonidos para armar / desarmar una etiqueta."},
		{"Text Files (*.txt)","Archivos de texto (*. txt)"},
		{"Hide Selection","Ocultar selección"},
		{"Select the objects to copy.","Seleccione los objetos que desea copiar."},
		{"{0} objects pasted.","{0} objetos pegados."},
		{"Set Tag","Set etiquetas"},
		{"unsupported image format: .{0}","Formato de imagen no compatible: .{0}"},
		{"No objects to cut.","No hay objetos para cortar."},
		{"No current active selection","No hay corriente selección activa"},
		{"Enter the tag to select","Enter para seleccionar la etiqueta"},
		{"file {0} cannot be created.","Archivo {0} no puede ser creado."},
		{"Page Setup...","Configurar página..."},
		{"the path leading to {0} cannot be created.","El camino que conduce a {0} no puede ser creado."},
		{"The file cannot be written","El archivo no puede ser escrito"},
		{"Could not read input file \"{0}\".","No se pudo leer el archivo de entrada \"{0}\"."},
		{"Either the file is not a Document file\n or it is not readable.","O el archivo no es un archivo de documentos o no es legible."},
		{"Select the objects to cut.","Seleccione los objetos a cortar."},
		{"Error: file {0} cannot be accessed.","Error: El archivo {0} no puede tener acceso."},
		{"Read File Error","Error al leer el archivo"},
		{"Enter the tag to move up","Introducir la etiqueta para desplazarse hacia arriba"},
		{"Undo or Redo failed.","Deshacer o Rehacer no."},
		{"Could not create the image","No se pudo crear la imagen"},
		{"No objects to delete.","No se opone a eliminar."},
		{"Enter the tag to unset","Introducir la etiqueta a desarmado"},
		{"No objects to select.","No hay objetos para seleccionar."},
		{"Could not find the view's image. try again, maybe it will work.","No se pudo encontrar la imagen de la vista. Intentarlo de nuevo, a lo mejor va a trabajar."},
		{"Print...","Imprimir"},
		{"Enter the tag to move down","Introducir la etiqueta para desplazarse hacia abajo"},
		{"Moving {0} objects up","Moving {0} objetos hacia arriba"}
	};
	/**
	 * Returns the same static array on every call rather than a copy.
	 */
	public Object[][] getContents()	{return contents;}
}
