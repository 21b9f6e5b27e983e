package org.obnelor.impl.rpc.support.binders

import mu.KLogging
import org.apache.commons.lang3.StringUtils
import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.field.CollectionFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.impl.support.utils.getEffectiveDirection
import org.obnelor.utils.DirectionUtil
import org.obnelor.utils.ReflectionUtil
import org.springframework.beans.DirectFieldAccessor
import kotlin.math.abs

abstract class RpcBindCallback<T> {

    companion object : KLogging() {
        const val LIST_ACCESS_FORMAT = "%s[%d]"
    }

    abstract fun isPrimitive(clazz: String): Boolean
    /**
     * Bind simple object
     *
     * @param args
     * @param dataStream data to be binded
     */
    abstract fun simple(args: RpcBindArgs, dataStream: T)

    /**
     * Bind single part
     *
     * @param args
     * @param dataStream
     */
    @Suppress("UNCHECKED_CAST")
    open fun part(args: RpcBindArgs, dataStream: T) {
        val fieldName = args.fieldName
        // A part step needs a field definition, so a null one fails here.
        val fieldDefinition = args.fieldDefinition!!

        val value: Any? = getOrCreateValue(fieldName, args)
        if (value != null) {
            // The narrowed direction is written into args before the copy below, so the nested
            // bind sees it.
            args.effectiveDirection = getEffectiveDirection(args.effectiveDirection, fieldDefinition.direction)
            // add all the class fields to the model (because fields are part of a structure and their name is just the field name)
            // this is done per field and not at the structure because same structure can be used for different objects
            val classDefinition = args.entitiesRegistry.get(fieldDefinition.javaType) as RpcClassDefinition
            val binder = args.directBinder<T>()
            // The copy keeps the same field accessor and swaps in only the structure's own field
            // definitions.
            binder.bind(args.copy(fields = classDefinition.fieldDefinitions), dataStream)
        }
    }

    /**
     * Bind a list of objects
     *
     * @param args
     * @param dataStream
     */
    @Suppress("UNCHECKED_CAST")
    open fun list(args: RpcBindArgs, dataStream: T) {
        val fieldBase = args.fieldName

        // for list of simple field (primitive type or String) the class definition is null
        val fieldDefinition = args.fieldDefinition as RpcCollectionFieldDefinition

        // A missing list, or one that cannot be read, is treated as empty, so the count for an
        // input field with no static count is zero.
        var entityData = getValue(args.fieldAccessor, args.fieldName) as MutableList<Any?>? ?: arrayListOf()
        val count = getCount(args, entityData, dataStream)

        if (count > 0 && this.bindNullFields()) {
            val diffSize = abs(count - entityData.size)
            if (diffSize > 0) {
                // set empty list of answers
                if (count > entityData.size) {
                    entityData.addAll(arrayOfNulls(diffSize))
                }
            }
        }

        val structureFieldDefinitions = linkedMapOf<String, RpcFieldDefinition>()
        val listElementDef = fieldDefinition.element
        for (i in 0 until count) {
            // With base "items" and i = 2 this gives the path "items[2]".
            val fieldName = String.format(LIST_ACCESS_FORMAT, fieldBase, i)
            structureFieldDefinitions.clear()
            // Each element binds as a one-field structure keyed by the empty name; the map is
            // reused and cleared on every pass.
            structureFieldDefinitions[""] = listElementDef

            // The index is pushed before the nested bind and popped after it, so nested binds see
            // the full index path of the enclosing lists.
            args.indexes.add(i)
            args.directBinder<T>().bind(args.copy(
                    fieldDefinition = listElementDef, fields = structureFieldDefinitions,
                    fieldName = fieldName), dataStream)
            args.indexes.removeAt(args.indexes.size - 1)
        }

        // it might be a new object, so read the list again from the parent field
        entityData = getValue(args.fieldAccessor, args.fieldName) as MutableList<Any?>? ?: ArrayList()
        // drop the elements beyond the count
        while (count != 0 && entityData.size > count) {
            entityData.removeAt(count)
        }
    }

    protected open fun bindNullFields(): Boolean = true

    /**
     * Returns the count of elements to bind to.<br>
     * If the list has static definition use it, if not and the field is input, use the size of the entity data
     */
    protected open fun getCount(args: RpcBindArgs, entityData: List<Any?>, providerData: T): Int {
        // A static count wins; zero means no static count.
        var count = (args.fieldDefinition as CollectionFieldDefinition).count
        if (count == 0) {
            // in case of input count should be copied from the entity, as each field in it is copied to the model
            val direction = args.fieldDefinition!!.direction
            if (DirectionUtil.isInput(direction)) {
                // Input lists take their size from the entity; other directions keep zero and bind
                // no elements.
                count = entityData.size
            }
        }
        return count
    }

    fun createDirectFieldAccessor(obj: Any?): DirectFieldAccessor {
        val fieldAccessor = DirectFieldAccessor(obj!!)
        // Auto-growing nested paths follows bindNullFields, so null intermediate objects are
        // created only when null fields are bound.
        fieldAccessor.isAutoGrowNestedPaths = bindNullFields()
        return fieldAccessor
    }

    fun getValue(fieldAccessor: DirectFieldAccessor, name: String): Any? {
        try {
            // Any access failure is logged and reported as null, the same as an unset field.
            return fieldAccessor.getPropertyValue(name)
        } catch (e: Exception) {
            logger.error { e.message }
            return null
        }

    }

    /**
     * Returns index based on direct field name. e.g. name[1] would produce 1 etc.
     *
     * @param directFieldName
     * @return integer based on direct field name or -1 if field is not in format name[index]
     */
    @Suppress("UNUSED_VARIABLE")
    protected fun getIndex(directFieldName: String): Int {
        var fieldName = directFieldName
        if (directFieldName.lastIndexOf(".") > 0) {
            // The kept part starts at the last dot, so "a.b[3]" reads as ".b[3]" and gives 3.
            fieldName = directFieldName.substring(directFieldName.lastIndexOf("."))
        }
        val stringIndex = StringUtils.substringBetween(fieldName, "[", "]")
        if (stringIndex == null || stringIndex == "") {
            return -1
        } else {
            // A non-numeric index such as "x" throws NumberFormatException.
            return stringIndex.toInt()
        }
    }

    fun getOrCreateValue(fieldName: String, args: RpcBindArgs): Any? {
        var fieldAccessor = args.fieldAccessor
        var value: Any? = null
        try {
            // direct field access
            value = getValue(fieldAccessor, fieldName)

            if (value == null && this.bindNullFields()) {
                // initiate an empty object
                val fieldDefinition = args.fieldDefinition!!
                // The property type comes from args.fieldName, not the fieldName parameter, so the
                // two are expected to match.
                val fieldJavaType = args.fieldAccessor.getPropertyTypeDescriptor(args.fieldName)!!.type;
                val isListType = fieldJavaType == List::class.java
                if (isListType) {
                    val listDefinition = fieldDefinition as RpcCollectionFieldDefinition
                    // A List property gets a list built from the element type and the static
                    // count.
                    value = ReflectionUtil.newListInstance(listDefinition.element.javaType, listDefinition.count)
                } else {
                    value = ReflectionUtil.newInstance(fieldJavaType)
                }
                if (value != null) {
                    fieldAccessor.setPropertyValue(fieldName, value)
                }
            }
        } catch (e: Exception) {
            // A failure while creating the value is logged, and whatever was read or built so far
            // is still returned.
            logger.error(e) { e.message }
        }
        return value
    }

}
