/*
 * Defines protobuf extension descriptors as static constants, built once when the class
 * initializes, and registerExtensions adds all twelve of them to an ExtensionRegistry. Each
 * descriptor pairs a message default instance with a value type, a field number and a field type.
 * Ten of them use the message factory with ExtensionMessage as their value class, and the other
 * two use the scalar factory.
 */
package app.proto;

import messages.AlertInfo;
import messages.AnnotationInfo;
import messages.DefinitionInfo;
import messages.ExtensionMessage;
import messages.IntegerInfo;
import messages.LinkInfo;
import messages.MetadataInfo;
import messages.NoteInfo;
import messages.SourceInfo;
import messages.TagInfo;

import protobuf.ExtensionRegistry;
import protobuf.Extensions;
import protobuf.FieldTypes;

public abstract class ProtoExtensions {
    
    /**
     * This is the only INT32 descriptor here. It is built from IntegerInfo's default instance with
     * number 151 and Integer as its value class.
     */
    public static final Extensions.Extension int32Extension = 
        Extensions.newScalarExtension(IntegerInfo.getDefaultInstance(), 0, null, null, 151, FieldTypes.FieldType.INT32, Integer.class);
    
    /**
     * Eight message descriptors, one per info type, share number 150 and differ only in the
     * default instance passed first. Each passes the same ExtensionMessage default instance, null,
     * MESSAGE and false.
     */
    public static final Extensions.Extension sourceExtension = 
        Extensions.newMessageExtension(SourceInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    public static final Extensions.Extension annotationExtension = 
        Extensions.newMessageExtension(AnnotationInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    public static final Extensions.Extension definitionExtension = 
        Extensions.newMessageExtension(DefinitionInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    /**
     * The descriptors built on MetadataInfo take 150 here, 152 for location, 153 for usage and 151
     * for labelMap, so no two built on that type share a number.
     */
    public static final Extensions.Extension metadataExtension = 
        Extensions.newMessageExtension(MetadataInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    public static final Extensions.Extension locationExtension = 
        Extensions.newMessageExtension(MetadataInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 152, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    public static final Extensions.Extension usageExtension = 
        Extensions.newMessageExtension(MetadataInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 153, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    /**
     * This one uses the scalar factory but has field type MESSAGE. It passes
     * ExtensionMessage.Kind.Item's default instance twice and Item as the value class. It shares
     * 151 with int32Extension, which is built on IntegerInfo instead.
     */
    public static final Extensions.Extension labelMapExtension = 
        Extensions.newScalarExtension(MetadataInfo.getDefaultInstance(), 
                ExtensionMessage.Kind.Item.getDefaultInstance(), 
                ExtensionMessage.Kind.Item.getDefaultInstance(), 
                null, 
                151, 
                FieldTypes.FieldType.MESSAGE, 
                ExtensionMessage.Kind.Item.class
        );
    
    public static final Extensions.Extension tagExtension = 
        Extensions.newMessageExtension(TagInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    public static final Extensions.Extension linkExtension = 
        Extensions.newMessageExtension(LinkInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    public static final Extensions.Extension noteExtension = 
        Extensions.newMessageExtension(NoteInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    public static final Extensions.Extension alertExtension = 
        Extensions.newMessageExtension(AlertInfo.getDefaultInstance(), ExtensionMessage.getDefaultInstance(), null, 150, FieldTypes.FieldType.MESSAGE, false, ExtensionMessage.class);
    
    /**
     * Adds the descriptors in declaration order and calls add on registry directly, so a null
     * registry throws. Class initialization has already built every field before this static
     * method runs.
     */
    public static void registerExtensions(ExtensionRegistry registry){
        registry.add(int32Extension);
        registry.add(sourceExtension);
        registry.add(annotationExtension);
        registry.add(definitionExtension);
        registry.add(metadataExtension); 
        registry.add(locationExtension);
        registry.add(usageExtension);
        registry.add(labelMapExtension);
        registry.add(tagExtension);
        registry.add(linkExtension);
        registry.add(noteExtension);
        registry.add(alertExtension);
    }
    
}
