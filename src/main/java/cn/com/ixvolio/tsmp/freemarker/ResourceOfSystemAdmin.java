/*
 * FreeMarker method that returns true when its single numeric-string argument has bit value 16
 * set. ResourceChecker does the parsing and the argument checks.
 */
package cn.com.ixvolio.tsmp.freemarker;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class ResourceOfSystemAdmin extends ResourceChecker implements TemplateMethodModel {

    @Override
    public Object exec(@SuppressWarnings("rawtypes") List listOfArguments)
            throws TemplateModelException {
        return check(listOfArguments, 16);
    }

}
